package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.db.RecordItemDao;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.hotel.Hotel;
import com.albelio.lifon.ktv.KTVInfo;
import com.albelio.lifon.movie.MovieInfo;
import com.albelio.lifon.movie.Theater;
import com.albelio.lifon.restaurant.RestaurantInfo;
import com.albelio.lifon.search.SearchItemInfo;
import com.albelio.lifon.spa.Spa;
import com.albelio.lifon.takeout.TakeOutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder of the in-memory favorites and history lists. Each change is made in memory
 * at once, written to the database by a TaskExecutor task, and announced to listeners through
 * TaskExecutor.post. Lookups with contains and indexOf compare items with equals, so methods set
 * the favor flag before a lookup to match entries of the intended list.
 */
public class RecordManager {

	/**
	 * Upper bound on history length enforced by addHistory and addHistoryAt: after an insert that
	 * makes 21 entries, the last entry is removed.
	 */
	private static final int HISTORY_LIMIT = 20;
	private static RecordManager instance;
	private List<RecordItem> favorites;
	private List<RecordItem> history;
	private RecordItemStore dao;
	private Context context;
	private ArrayList<FavorChangeListener> favorListeners;
	private ArrayList<OnToggleListener> historyListeners;
	/**
	 * Set while a load task runs, so a second load call only notifies listeners instead of
	 * querying again. Volatile because the background task clears it.
	 */
	private volatile boolean favorLoading = false;
	private volatile boolean historyLoading = false;

	private RecordManager(Context context) {
		// Only the application context is kept, so the singleton never holds on to an Activity.
		this.context = context.getApplicationContext();
		// Copy-on-write lists let listener callbacks and for-each loops on other threads iterate
		// while entries are added or removed, without ConcurrentModificationException.
		favorites = Collections
				.synchronizedList(new CopyOnWriteArrayList<RecordItem>());
		history = Collections
				.synchronizedList(new CopyOnWriteArrayList<RecordItem>());
		dao = new RecordItemStore();
		favorListeners = new ArrayList<FavorChangeListener>();
		historyListeners = new ArrayList<OnToggleListener>();
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance. Once it exists, the
	 * context argument of later calls is ignored.
	 */
	public synchronized static RecordManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecordManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Removes a favorite.
	 * 
	 * @param item
	 *            the favorite to remove
	 * @param notifyHistory
	 *            whether to refresh history and notify history listeners
	 * @param notifyFavor
	 *            whether to notify favor listeners
	 */
	public synchronized void removeFavorite(final RecordItem item,
			boolean notifyHistory, boolean notifyFavor) {
		// this item may not have an id, so try to get one from
		// existing favorites, remove it and delete it from db
		copyIdFrom(favorites, item);

		favorites.remove(item);

		// The delete runs later on the executor, so the item has already left the list by then. It
		// carries the id copied in above.
		TaskExecutor.execute(new PriorityTask() {

			@Override
			public void execute() {
				dao.delete(item);

			}

		});

		// A removed favorite changes the historyInFavor flags, so they are recomputed before
		// history listeners (which = 0) are told.
		if (notifyHistory) {
			// update any Favorite status in History
			updateHistoryInFavor();

			notifyListeners(0);
		}

		if (notifyFavor) {
			notifyListeners(1);
		}
	}

	/**
	 * Gives a caller-built item the database id of its equal entry in the list, so that later
	 * delete or update calls reach the stored row.
	 */
	protected void copyIdFrom(final List<RecordItem> favorites,
			final RecordItem item) {
		int idx = favorites.indexOf(item);
		if (idx >= 0) {
			item.set_ID(favorites.get(idx).get_ID());
		}
	}

	/**
	 * Removes the history item in the database and updates the in-memory
	 * history.
	 * 
	 * @param item
	 * @param notify
	 */
	public synchronized void removeHistory(final RecordItem item,
			boolean notify) {
		copyIdFrom(history, item);
		history.remove(item);

		TaskExecutor.execute(new PriorityTask() {

			@Override
			public void execute() {
				dao.delete(item);

			}

		});

		if (notify) {
			notifyListeners(0);
		}
	}

	/**
	 * Toggles the favorite state of the item: adds a favorite copy of it to
	 * the in-memory list and to the database if it is not there yet, otherwise
	 * removes it.
	 * 
	 * @param item
	 *            the item to save
	 */
	public synchronized void saveFavorite(RecordItem item,
			boolean notifyHistory, boolean notifyFavor) {
		// copy item, make sure isFavor is true, so it is matched against the
		// favorites list
		RecordItem copy = item.clone();
		// Only the copy is marked as a favorite. The caller's item gets its flag reset to false at
		// the end either way.
		copy.setFavor(true);

		// if favorites don't contain this item yet
		if (!favorites.contains(copy)) {
			copy.setFavor(true);
			insertFavorite(-1, copy, notifyHistory, notifyFavor);
		}
		// else it is already in favorites, so remove it
		else {
			// need to get the id
			copyIdFrom(favorites, copy);
			removeFavorite(copy, notifyHistory, notifyFavor);
		}
		// reset the original item isFavor flag
		item.setFavor(false);
	}

	/**
	 * @param item
	 *            the favorite to add to in-memory list
	 */
	public synchronized void addFavorite(final RecordItem item) {
		insertFavorite(-1, item, true, true);
	}

	/**
	 * @param item
	 *            the item to add to the history
	 */
	public synchronized void addHistoryEntry(final RecordItem item) {
		insertHistory(-1, item, true, false);
	}

	/**
	 * Adds the item to the favorites list, at the given position, if it is not
	 * in the list yet (check done by equals), and saves it to the database.
	 * 
	 * @param posSmallerThanSize
	 *            -1 by default, add to end of list; if a value >= 0, use the
	 *            value
	 */
	public synchronized void insertFavorite(int posSmallerThanSize,
			final RecordItem item, boolean notifyHistory, boolean notifyFavor) {
		// first, update the time
		item.setUpdateTime(System.currentTimeMillis());

		// Equal items are never added twice. The item is still saved and listeners are still
		// notified when it is already present.
		if (!favorites.contains(item)) {
			// look in the history list for this same item, and copy its
			// deeplinks
			boolean isFavorState = item.isFavor();
			// With favor false the item equals its history counterpart, so that entry's deeplinks
			// can be found. The caller's flag is restored right after.
			item.setFavor(false);
			int idx = history.indexOf(item);
			if (idx >= 0) {
				item.setDeeplinks(history.get(idx).getDeeplinks());
			}
			item.setFavor(isFavorState);

			// A non-negative position must be at most the list size, or List.add throws
			// IndexOutOfBoundsException.
			if (posSmallerThanSize >= 0) {
				favorites.add(posSmallerThanSize, item);
			} else {
				favorites.add(item);
			}
		}
		TaskExecutor.execute(new PriorityTask() {

			@Override
			public void execute() {
				RecordManager.this.dao.save(item);
			}
		});

		if (notifyHistory) {
			// update any Favorite status in History
			updateHistoryInFavor();

			notifyListeners(0);
		}

		if (notifyFavor) {
			notifyListeners(1);
		}
	}

	/**
	 * 
	 * @param posSmallerThanSize
	 * @param item
	 */
	public synchronized void insertHistory(int posSmallerThanSize,
			final RecordItem item, boolean notifyHistory,
			final boolean notifyFavord) {
		long now = System.currentTimeMillis();
		Logger.d("saveHistory time=" + now);
		item.setUpdateTime(now);

		// if history does not contain item yet
		if (!history.contains(item)) {
			if (posSmallerThanSize >= 0) {
				history.add(posSmallerThanSize, item);
			} else {
				// History defaults to newest first: new entries go to index 0.
				history.add(0, item);
			}
			TaskExecutor.execute(new PriorityTask() {

				@Override
				public void execute() {
					RecordManager.this.dao.save(item);
				}
			});
		}
		// else it is already in history, update deeplink list
		else {
			// An entry already present is removed and re-added, so it moves instead of being
			// duplicated. The deeplinks of the two are appended to each other, and the stored
			// entry takes the combined list.
			final RecordItem existingItem = history.get(history.indexOf(item));
			// need to remove and add to make sure the order is correct
			history.remove(existingItem);
			existingItem.appendDeepLink(item.getDeeplinks());
			item.appendDeepLink(existingItem.getDeeplinks());
			existingItem.setDeeplinks(item.getDeeplinks());
			existingItem.setUpdateTime(item.getUpdateTime());
			if (item.getVideoInfo() != null) {
				existingItem.setVideoInfo(item.getVideoInfo());
			}

			// addHistoryAt passes true only when its index is non-negative. addHistory and
			// addHistoryEntry pass false, which moves the entry to the front.
			if (notifyFavord) {
				history.add(posSmallerThanSize, existingItem);
			} else {
				history.add(0, existingItem);
			}
			// The stored row is updated, not saved again as a new one.
			TaskExecutor.execute(new PriorityTask() {
				@Override
				public void execute() {
					RecordManager.this.dao.update(existingItem, false);
				}
			});
		}

		if (notifyHistory) {
			// update any Favorite status in History
			updateHistoryInFavor();

			notifyListeners(0);
		}
	}

	/**
	 * Returns the favorites list.
	 */
	public synchronized List<RecordItem> getFavorites() {
		// This is the live list, not a copy. Changes made by callers change the manager's state.
		return favorites;
	}

	/**
	 * Dispatches a change to the registered listeners.
	 * 
	 * @param which
	 *            if 1, dispatch to favorite change, otherwise, dispatch to
	 *            history change
	 */
	private void notifyListeners(final int which) {
		dispatchListeners(which, false);
	}

	/**
	 * Listeners run through TaskExecutor.post, outside the caller's lock. Favor listeners receive
	 * the live favorites list. isAsync reaches only history listeners.
	 */
	private void dispatchListeners(final int which, final boolean isAsync) {
		TaskExecutor.post(new PriorityTask() {

			@Override
			public void execute() {
				if (which == 1) {
					for (FavorChangeListener listener : favorListeners) {
						listener.onFavorChanged(favorites);
					}
				} else { // history callbacks
					for (OnToggleListener listener : historyListeners) {
						listener.onToggle(isAsync);
					}
				}
			}
		});
	}

	public synchronized void loadFavorites() {
		if (!favorLoading) {
			favorLoading = true;
			// The list is cleared and refilled on the background thread, and listeners are
			// notified only after the query returns.
			TaskExecutor.execute(new PriorityTask() {
				@Override
				public void execute() {
					favorites.clear();
					List<RecordItem> items = dao.queryBy(
							RecordItemDao.Properties.Favor, true);
					favorites.addAll(items);
					favorLoading = false;
					updateHistoryInFavor();
					notifyListeners(1);
				}
			});
		} else {
			notifyListeners(1);
		}
		updateHistoryInFavor();
	}

	public synchronized void updateFromInfos(List<? extends BaseInfo> infos) {
		// Matching is by getId string equality. One info can match entries in both lists, and each
		// list's entries are collected separately. A null infos list changes nothing.
		final Map<RecordItem, BaseInfo> updates = new HashMap<RecordItem, BaseInfo>();
		final Map<RecordItem, BaseInfo> favorUpdates = new HashMap<RecordItem, BaseInfo>();
		
		if (infos != null) {
			for (BaseInfo info : infos) {
				for (RecordItem recordItem : history) {
					if(info.getId().equals(recordItem.getId())) {
						updates.put(recordItem, info);
					}
				}
				for (RecordItem recordItem : favorites) {
					if(info.getId().equals(recordItem.getId())) {
						favorUpdates.put(recordItem, info);
					}
				}
			}
		}
		// An empty map starts no background task.
		if(updates.size() > 0) {
			applyInfoUpdates(updates);
		}
		if(favorUpdates.size() > 0) {
			applyInfoUpdates(favorUpdates);
		}
	}

	/**
	 * Copies the info values into the matching record items and saves them.
	 * 
	 * @param updates
	 */
	private void applyInfoUpdates(final Map<RecordItem, BaseInfo> updates) {
		TaskExecutor.execute(new PriorityTask() {

			@Override
			public void execute() {

				Iterator<?> iter = updates.entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<RecordItem, BaseInfo> pairs = (Map.Entry<RecordItem, BaseInfo>) iter.next();
					RecordItem recordItem = pairs.getKey();
					Object object = pairs.getValue();
					// Search results refresh only the rating. Other infos are copied field by
					// field according to the record type, and types not listed keep their values.
					// The casts require the info class to match the record type, or a
					// ClassCastException is thrown on the background thread.
					if(object instanceof SearchItemInfo) {
						SearchItemInfo item = (SearchItemInfo) object;
						recordItem.setRating(item.getRating());
						continue;
					}
					switch (recordItem.getType()) {
					case 4:
						Theater.TheaterInfo thInfo = (Theater.TheaterInfo) object;
						recordItem.setName(thInfo.getName());
						recordItem.setImgUrl(thInfo.getImage());
						recordItem.setRating(thInfo.getRating());
						recordItem.setDesc(thInfo.getAddress());
						recordItem.setUCategory(thInfo.getUCategory());
						recordItem.setUSource(thInfo.getUSource());
						break;

					case 8:
					case 9:
						Spa.SpaInfo spInfo = (Spa.SpaInfo) object;
						recordItem.setName(spInfo.getName());
						recordItem.setImgUrl(spInfo.getImageUrl());
						recordItem.setRating(spInfo.getRating());
						recordItem.setPrice(spInfo.getPrice());
						recordItem.setDesc(spInfo.getAddress());
						recordItem.setCategory(spInfo.getCategory());
						recordItem.setUCategory(spInfo.getUCategory());
						recordItem.setUSource(spInfo.getUSource());
						break;

					case 7:
						KTVInfo ktvInfo = (KTVInfo) object;
						recordItem.setName(ktvInfo.getName());
						recordItem.setImgUrl(ktvInfo.getPreviewUrl());
						recordItem.setRating(ktvInfo.getRating());
						recordItem.setPrice(ktvInfo.getPrice());
						recordItem.setDesc(ktvInfo.getAddress());
						recordItem.setCategory(ktvInfo.getCategory());
						recordItem.setUCategory(ktvInfo.getUCategory());
						recordItem.setUSource(ktvInfo.getUSource());
						break;
					case 2:
						MovieInfo mvInfo = (MovieInfo) object;
						recordItem.setName(mvInfo.getTitle());
						recordItem.setFlag(mvInfo.getFlag());
						recordItem.setRating(mvInfo.getRating());
						// Desc is the category followed directly by the genre category, with no
						// separator. For example, "A" and "B" give "AB", and an empty part is
						// skipped.
						String cat1 = mvInfo.getCategroyByGenre();
						String cat2 = "";
						if (!TextUtils.isEmpty(mvInfo.getCategory())) {
							cat2 = mvInfo.getCategory();
						}
						if (!TextUtils.isEmpty(cat1)) {
							cat2 += cat1;
						}
						recordItem.setDesc(cat2);
						recordItem.setImgUrl(mvInfo.getImg());
						recordItem.setReleaseDate(mvInfo.getReleasedate());
						recordItem
								.setActorsString(mvInfo.getActorsDisplay());
						recordItem.setUCategory(mvInfo.getUCategory());
						recordItem.setUSource(mvInfo.getUSource());
						break;

					case 3:
						Hotel.HotelInfo hotelInf = (Hotel.HotelInfo) object;
						recordItem.setName(hotelInf.getName());
						recordItem.setImgUrl(hotelInf.getImageUrl());
						recordItem.setRating(hotelInf.getRating());
						recordItem.setPrice(hotelInf.getPrice());
						recordItem.setDesc(hotelInf.getAddress());
						recordItem.setCategory(hotelInf.getCategory());
						recordItem.setUCategory(hotelInf.getUCategory());
						recordItem.setUSource(hotelInf.getUSource());
						break;
					case 1:
						TakeOutInfo takeInfo = (TakeOutInfo) object;
						recordItem.setName(takeInfo.getTitle());
						recordItem.setImgUrl(takeInfo.getImageUrl());
						recordItem
								.setDesc(takeInfo.getSoldCount() + "");
						recordItem.setRating(takeInfo
								.getAverageRating());
						recordItem.setMinimumOrderAmount(takeInfo.getPriceMin());
						recordItem.setDeliveryCost(takeInfo.getMinDeliveryFee());
						recordItem.setUSource(takeInfo.getUSource());
						recordItem.setUCategory(takeInfo.getUCategory());
						break;
					case 0:
						RestaurantInfo restaurantInfo = (RestaurantInfo) object;
						recordItem.setRating(restaurantInfo.getRating());
						recordItem.setName(restaurantInfo.getName());
						recordItem.setImgUrl(restaurantInfo.getPreviewUrl());
						recordItem.setCategory(restaurantInfo.getCategory());
						recordItem.setDesc(restaurantInfo.getAddress());
						recordItem.setRating(restaurantInfo.getRating());
						recordItem.setUSource(restaurantInfo.getUSource());
						recordItem.setUCategory(restaurantInfo.getUCategory());
						break;
					}
				}
				// Both listener groups are notified whichever map was passed, and this happens
				// before updateAll writes the changes.
				notifyListeners(0);
				notifyListeners(1);
				dao.updateAll(updates.keySet());
			}
		});
	}

	/**
	 * 
	 * Will go through the history list, and check that any item also exists in
	 * the favorite.
	 */
	synchronized private void updateHistoryInFavor() {
		// Each history entry is marked favor only for the comparison and always ends with favor
		// false. getInstance(context) returns this same instance.
		for (RecordItem item : history) {
			// mark as favor so it can match entries in the favorites list
			item.setFavor(true);
			// check if favorites contain this entry
			if (getInstance(context).getFavorites().contains(item)) {
				item.setHistoryInFavor(true);
			} else {
				item.setHistoryInFavor(false);
			}
			item.setFavor(false);
		}
	}

	/**
	 * Loads history from the database.
	 */
	public synchronized void loadHistory() {
		if (!historyLoading) {
			historyLoading = true;
			TaskExecutor.execute(new PriorityTask() {
				@Override
				public void execute() {
					history.clear();
					List<RecordItem> items = dao.queryOrderedBy(
							RecordItemDao.Properties.Favor, false,
							RecordItemDao.Properties.Update_time, true);
					history.addAll(items);
					historyLoading = false;
					updateHistoryInFavor();
					// Listeners are told the history was loaded asynchronously (isAsync true),
					// whether or not a new query ran.
					dispatchListeners(0, true);
				}
			});
		} else {
			dispatchListeners(0, true);
		}

	}

	/**
	 * Gets favorite of a specific type.
	 * 
	 * @param type
	 *            the type to get for (or 100 for all favorites)
	 * @return the list of all items of the requested type
	 */
	public synchronized List<RecordItem> getByType(String type) {
		// "100" returns the live favorites list. Any other value returns a new filtered list,
		// matched on the type converted to a string.
		if (String.valueOf(100).equals(type)) {
			return favorites;
		} else {
			ArrayList<RecordItem> temp = new ArrayList<RecordItem>();
			for (RecordItem item : favorites) {
				if (String.valueOf(item.getType()).equals(type)) {
					temp.add(item);
				}
			}
			return temp;
		}
	}

	/**
	 * Merges the item into the favorite list and the history list, if present
	 * there. Will notify the listeners of each changed list if notify is true.
	 * 
	 * @param extra
	 * @param notify
	 */
	public synchronized void mergeRecord(final RecordItem extra,
			boolean notify) {
		// favor option first
		boolean favor = extra.isFavor();
		// equals depends on the favor flag, so it is set to true to match favorites, then false to
		// match history. The caller's value is restored at the end.
		extra.setFavor(true);
		if (favorites.contains(extra)) {
			mergeIntoList(extra, favorites, true);
			if (notify) {
				// notify favor listeners
				notifyListeners(1);
			}
		}

		// then history list
		extra.setFavor(false);
		if (history.contains(extra)) {
			mergeIntoList(extra, history, false);
			if (notify) {
				// notify history listeners
				notifyListeners(0);
			}
		}
		extra.setFavor(favor);
	}

	/**
	 * @param extra
	 * @param isFavorList
	 *            whether the list is the favorites list
	 */
	synchronized private void mergeIntoList(final RecordItem extra,
			final List<RecordItem> list, final boolean isFavorList) {

		// first, update the time
		extra.setUpdateTime(System.currentTimeMillis());

		final int idx = list.indexOf(extra);
		// already in the list
		if (idx >= 0) {
			// Both the entry and extra end up with the combined deeplinks. The entry's timestamp
			// is taken from extra before the update is written.
			final RecordItem item = list.get(idx);

			// setup the deeplink list to be the same
			item.appendDeepLink(extra.getDeeplinks());
			extra.appendDeepLink(item.getDeeplinks());
			item.setDeeplinks(extra.getDeeplinks());
			item.setUpdateTime(extra.getUpdateTime());
			TaskExecutor.execute(new PriorityTask() {

				@Override
				public void execute() {
					dao.update(item, isFavorList);
				}
			});
		}
	}

	/**
	 * Returns the history list.
	 */
	public synchronized List<RecordItem> getHistory() {
		// refresh the favor state of the history entries before returning them
		updateHistoryInFavor();
		return history;
	}

	/**
	 * Listener lists are plain ArrayLists. Duplicates are ignored, and removing an unregistered
	 * listener does nothing.
	 */
	public void addFavorListener(FavorChangeListener listener) {
		if (!favorListeners.contains(listener)) {
			favorListeners.add(listener);
		}
	}

	public void removeFavorListener(FavorChangeListener listener) {
		favorListeners.remove(listener);
	}

	public void addHistoryListener(OnToggleListener listener) {
		if (!historyListeners.contains(listener)) {
			historyListeners.add(listener);
		}
	}

	public void removeHistoryListener(OnToggleListener listener) {
		historyListeners.remove(listener);
	}

	/**
	 * @param item
	 */
	synchronized public void addHistory(RecordItem item) {
		// Inserts or moves the item to the front, then trims one entry from the end when past
		// HISTORY_LIMIT. History listeners are notified by each step as well as at the end.
		insertHistory(0, item, true, false);
		// verify maximum.
		if (history.size() > HISTORY_LIMIT) {
			removeHistory(history.get(history.size() - 1), true);
		}
		notifyListeners(0);
	}

	/**
	 * @param item
	 */
	synchronized public void addHistoryAt(RecordItem item, int at) {
		// A non-negative index makes an existing entry move to that index instead of to the front.
		if (at >= 0) {
			insertHistory(at, item, true, true);
		} else {
			insertHistory(at, item, true, false);
		}
		// verify maximum.
		if (history.size() > HISTORY_LIMIT) {
			removeHistory(history.get(history.size() - 1), true);
		}
		notifyListeners(0);
	}

	/**
	 * @param info
	 */
	public synchronized void addHistoryFromInfo(BaseInfo info, int at) {
		addHistory(info.toRecordItem());
	}

	/**
	 * Adds the items ahead of the current history without a duplicate check, without trimming to
	 * HISTORY_LIMIT, and without notifying listeners. Only the favor flags are refreshed.
	 */
	public void prependHistory(final List<RecordItem> items) {
		history.addAll(0, items);
		 TaskExecutor.execute(new PriorityTask() {
			 
			 @Override
			 public void execute() {
				 dao.saveAll(items);
			 }
		 });
		updateHistoryInFavor();
	}
}
