/*
 * Shows one actor's details, identified by the id that start puts into the intent. The overrides
 * fill hooks of SketchyBase. handleIntent reads the id and prepares a favorite record, and
 * createRequest builds the API URL from that id. parseResponse maps the JSON to an ActorDetail and
 * writes it to the history and record store. showData binds the photo pager, name and summary,
 * horizontal video and movie lists, and up to two news rows. A scroll listener, active only
 * between onResume and onPause, fades the toolbar background as the page scrolls, and the
 * toolbar's two icons toggle the favorite state and open sharing.
 */
package com.albelio.lifon.movie.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.SketchyBase;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.movie.ActorDetail;
import com.albelio.lifon.movie.MovieDetail;
import com.albelio.lifon.view.ExpandableTextView;
import com.albelio.lifon.view.HackyViewPager;
import com.albelio.lifon.widget.LinearLayoutManager;
import com.albelio.lifon.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActorImagePagerAdapter;
import unnamed.ActorMovieAdapter;
import unnamed.ActorVideoAdapter;
import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.ItemCard;
import unnamed.JsonMapper;
import unnamed.Logger;
import unnamed.NewsItemViewHolder;
import unnamed.RecordManager;
import unnamed.ShareManager;
import unnamed.SpanUtils;
import unnamed.SwipeTouchListener;

public class ActorActivity extends SketchyBase implements View.OnClickListener,
                                                          ViewTreeObserver.OnScrollChangedListener {

  /**
   * Last detail passed to showData; onResume rebinds from it and onClick reads related ids from
   * it, so it is null until data has been shown.
   */
  private ActorDetail actorDetail;

  /**
   * The id travels under the key actor_id, the same key handleIntent reads back.
   */
  public static void start(Context context, String actorId) {
    Intent intent = new Intent(context, ActorActivity.class);
    intent.putExtra("actor_id", actorId);
    context.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.actor_detail_activity;
  }

  @Override protected void initViews() {
    // Tapping the empty or error layout retries the request through loadData.
    emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
    emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadData();
      }
    });
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    detailNewsLayout = findViewById(R.id.detail_news_layout);
    videoLayout = findViewById(R.id.video_layout);
    productionLayout = findViewById(R.id.production_layout);
    container = (ScrollView) findViewById(R.id.container);

    bigImageContent = (HackyViewPager) findViewById(R.id.big_image_content);
    imgCount = (TextView) findViewById(R.id.img_count);
    summaryLayout = findViewById(R.id.summary_layout);
    actorHeader = findViewById(R.id.actor_header);
    actorSum = (ExpandableTextView) findViewById(R.id.actor_sum);
    actorName = (TextView) findViewById(R.id.actor_name);
    actorDuty = (TextView) findViewById(R.id.actor_duty);
    pagerVideos = (RecyclerView) findViewById(R.id.pager_videos);
    videoTitleLayout = findViewById(R.id.video_title_layout);
    pagerNews = (LinearLayout) findViewById(R.id.pager_news);
    newsTitleLayout = findViewById(R.id.news_title_layout);
    productionContainer = (RecyclerView) findViewById(R.id.production_container);
    productionTitleLayout = findViewById(R.id.production_title_layout);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setToolbarBackgroundResource(R.color.white);
    toolbar.setNavigationIcon(R.drawable.action_back);
    toolbar.setDividerVisible(false);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    toolbar.setAlpha(1);
    // The toolbar's search icon is reused as the favorite toggle and its share icon as the share
    // button; onClick routes share_icon by its view id.
    backgroundImage = (ImageView) toolbar.findViewById(R.id.search_icon);
    backgroundImage.setImageResource(R.drawable.ic_collection);
    backgroundImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toggleCollect();
      }
    });
    backgroundImage.setVisibility(View.VISIBLE);
    headerImage = (ImageView) toolbar.findViewById(R.id.share_icon);
    headerImage.setImageResource(R.drawable.ic_share);
    headerImage.setOnClickListener(this);
    headerImage.setVisibility(View.VISIBLE);
  }

  @Override protected void handleIntent(Intent intent) {
    // Needs extras on the intent, which start supplies. initRecord then calls checkCollected,
    // which writes to toolbar and backgroundImage, so initViews has to have run first.
    actorId = intent.getExtras().getString("actor_id");
    initRecord();
  }

  private String actorId;

  @Override protected Request createRequest() {
    // actorId is formatted into the template from buildApiUrl with Locale.US; createRequest and
    // getTag both depend on handleIntent having set actorId.
    String url = String.format(Locale.US, ApiUrls.buildApiUrl(1026), actorId);
    Logger.d("url", " url : " + url);
    return new ConfigRequest(url, null);
  }

  @Override protected Object getTag() {
    return actorId;
  }

  @Override protected Object parseResponse(Object data) throws IOException {
    // Null or empty responses yield null without touching the record store.
    if (data != null && !TextUtils.isEmpty((String) data)) {
      ActorDetail response =
          JsonMapper.getInstance().getMapper().readValue((String) data, ActorDetail.class);
      // History is written under type 6, the same type initRecord uses. updateRecord then swaps in
      // the full record, and updateFromInfos refreshes stored entries from a one-element list.
      RecordManager.getInstance(this).addHistoryFromInfo(response, 6);
      updateRecord(response);
      ArrayList infos = new ArrayList<>();
      infos.add(response);
      RecordManager.getInstance(this).updateFromInfos(infos);
      return response;
    }
    return null;
  }

  /**
   * Set in onStop after the photo adapter is dropped, and cleared in onResume once the pager is
   * rebuilt.
   */
  private boolean shouldReload = false;

  @Override public void onScrollChanged() {
    // The background alpha is scrollY divided by Toolbar.referenceSizePx, held to 0..1. With a
    // reference of 200 px, a scroll of 50 gives 0.25, 0 or less gives 0, and 250 gives 1.
    float mCurrentY = container.getScrollY();
    float maximumScroll = Toolbar.referenceSizePx;
    if (mCurrentY < maximumScroll) {
      if (mCurrentY > 0) {
        float alpha = mCurrentY / maximumScroll;
        toolbar.setBackgroundAlpha(alpha);
      } else {
        toolbar.setBackgroundAlpha(0);
      }
    } else {
      toolbar.setBackgroundAlpha(1);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    toolbar.refreshBackgroundAlpha();
    // Registered here and removed in onPause, so the toolbar only reacts to scrolling while the
    // screen is in front.
    container.getViewTreeObserver().addOnScrollChangedListener(this);
    if (shouldReload) {
      // Only the basic info is rebuilt because onStop only detached the photo pager; bindBasicInfo
      // returns early if no detail has arrived yet.
      bindBasicInfo(actorDetail);
      shouldReload = false;
    }
  }

  @Override protected void onPause() {
    super.onPause();
    container.getViewTreeObserver().removeOnScrollChangedListener(this);
  }

  @Override protected void onStop() {
    super.onStop();
    if (bigImageContent != null) {
      // Detaches the pager from its adapter and from the listener bindBasicInfo stored last;
      // onResume later builds both again.
      bigImageContent.setAdapter(null);
      bigImageContent.removeOnPageChangeListener(pageChangeListener);
    }
    photoAdapter = null;
    shouldReload = true;
  }

  private View detailNewsLayout;
  private HackyViewPager bigImageContent;
  private TextView imgCount;
  private View summaryLayout;
  private View actorHeader;
  private ExpandableTextView actorSum;
  private TextView actorName;
  private TextView actorDuty;
  private RecyclerView pagerVideos;
  private View videoLayout;
  private View videoTitleLayout;
  private LinearLayout pagerNews;
  private View newsTitleLayout;
  private View productionLayout;
  private RecyclerView productionContainer;
  private View productionTitleLayout;
  private ScrollView container;

  @Override protected void showData(Object data) {
    ActorDetail actorDetail = (ActorDetail) data;
    this.actorDetail = actorDetail;
    bindBasicInfo(actorDetail);
    bindVideos(actorDetail);
    bindMovies(actorDetail);
    bindNews(actorDetail);
    // Reset to the top after binding so the page opens at its header.
    container.scrollTo(0, 0);
  }

  private ActorImagePagerAdapter photoAdapter;
  private ViewPager.OnPageChangeListener pageChangeListener;

  private void bindBasicInfo(final ActorDetail detail) {
    if (detail == null) return;
    ArrayList<String> imgs = new ArrayList<>();
    // The pager shows every photo, or only the avatar when there are none; the avatar is added
    // even when null.
    if (detail.photos != null && !detail.photos.isEmpty()) {
      imgs.addAll(detail.photos);
    } else {
      imgs.add(detail.avatar);
    }
    photoAdapter = new ActorImagePagerAdapter(this, imgs);
    bigImageContent.setAdapter(photoAdapter);
    // A new listener is made on every bind and kept in pageChangeListener so onStop can remove
    // exactly this one. It captures detail, so the counts come from the detail being bound.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        currentPage = position;
        if ((detail.photos == null || detail.photos.size() == 0)) {
          imgCount.setText("0张");
        } else {
          // The int sum runs before string concatenation: page index 2 of 5 photos gives 3, then
          // the text 3/5.
          imgCount.setText(currentPage + 1 + "/" + detail.photos.size());
        }
      }

      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    };
    bigImageContent.addOnPageChangeListener(pageChangeListener);
    // currentPage outlives the onStop and onResume rebuild, so the pager returns to the last
    // viewed photo.
    bigImageContent.setCurrentItem(currentPage);
    // Without photos this initial text is skipped, so the counter keeps its previous text until a
    // page is selected and it reads 0张.
    if ((detail.photos != null)  && detail.photos.size() > 0) {
      imgCount.setText(currentPage + 1 + "/" + detail.photos.size());
    }
    actorName.setText(detail.name);
    actorDuty.setText(detail.professions);
    if (TextUtils.isEmpty(detail.intro)) {
      summaryLayout.setVisibility(View.GONE);
      // Colour 0 is fully transparent, clearing the header background along with the hidden
      // summary.
      actorHeader.setBackgroundColor(0);
    } else {
      // Blank lines are trimmed before the 简介: prefix is added.
      actorSum.setText("简介:" + SpanUtils.trimBlankLines(detail.intro), new SparseBooleanArray(0),
          0);
    }
  }

  private void bindVideos(ActorDetail detail) {
    // The section is hidden when the wrapper or its list is null or the list is empty; otherwise
    // the title row is wired to onClick.
    if (detail.videos == null || detail.videos.videos == null ||
        detail.videos.videos.size() <= 0) {
      videoLayout.setVisibility(View.GONE);
    } else {
      pagerVideos.setAdapter(new ActorVideoAdapter(this, detail.videos, statusCallback));
      LinearLayoutManager videoLayoutManager = new LinearLayoutManager(this);
      // 0: horizontal
      videoLayoutManager.setOrientation(0);
      pagerVideos.setLayoutManager(videoLayoutManager);
      videoTitleLayout.setOnClickListener(this);
    }
  }

  private void bindMovies(ActorDetail detail) {
    if (detail.movies == null || detail.movies.size() <= 0) {
      productionLayout.setVisibility(View.GONE);
    } else {
      ActorMovieAdapter actorMovieAdapter = new ActorMovieAdapter(this, detail.movies);
      productionContainer.setAdapter(actorMovieAdapter);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      // 0: horizontal
      layoutManager.setOrientation(0);
      productionContainer.setLayoutManager(layoutManager);
      // The touch listener is created once and reused whenever the movies are bound again.
      if(touchListener == null) {
        touchListener = new SwipeTouchListener(productionContainer);
      }
      productionContainer.setOnTouchListener(touchListener);
      productionTitleLayout.setOnClickListener(this);
    }
  }
  private SwipeTouchListener touchListener;
  private int currentPage = 0;
  private void bindNews(ActorDetail detail) {
    if (detail.news == null || detail.news.news == null ||
        detail.news.news.size() <= 0) {
      detailNewsLayout.setVisibility(View.GONE);
    } else {
      newsTitleLayout.setOnClickListener(this);
      // At most two news rows are shown. With five items only indices 0 and 1 are built; with one
      // item the loop stops after index 0.
      int limit = 2;
      for (int i = 0; i < limit; i++) {
        if (i >= detail.news.news.size()) break;
        final MovieDetail.NewsItem newsItem = detail.news.news.get(i);
        // Inflated against pagerNews for its layout parameters but not attached, then added
        // explicitly below.
        View view = getLayoutInflater().inflate(R.layout.star_comment_item, pagerNews, false);
        NewsItemViewHolder holder = new NewsItemViewHolder(view);
        // isLast is true for the last item shown: index min(count, limit) - 1.
        boolean isLast = (i == (Math.min(detail.news.news.size(), limit) - 1));
        holder.bind(newsItem, !isLast);
        pagerNews.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            newsItem.deeplink.open(ActorActivity.this, newsItem.title, new WeakStringCallback(statusCallback));
          }
        });
      }
    }
  }

  private RecordItem recordItem;
  private boolean isCollected;

  protected void initRecord() {
    // A minimal favorite record of type 6, keyed only by actorId, is enough to check the collected
    // state before any data has loaded.
    recordItem = new RecordItem();
    recordItem.setFavor(true);
    recordItem.setType(6);
    recordItem.setId(actorId);
    checkCollected();
  }

  protected void updateRecord(ActorDetail from) {
    // The full record from the detail replaces the minimal one, but the favor flag set by
    // initRecord is carried over.
    boolean origin = recordItem.isFavor();
    recordItem = from.toRecordItem();
    recordItem.setFavor(origin);
  }

  protected void checkCollected() {
    // Looks for a record equal to recordItem among those stored under its type. A match marks the
    // screen as collected; no match leaves the flags at their defaults.
    if (RecordManager.getInstance(this)
        .getByType(String.valueOf(recordItem.getType()))
        .contains(recordItem)) {
      isCollected = true;
      toolbar.searchActive = isCollected;
      showCollected();
    }
  }

  protected void showCollected() {
    backgroundImage.setImageResource(R.drawable.ic_collected);
  }

  protected void showUncollected() {
    backgroundImage.setImageResource(R.drawable.ic_collection);
  }

  protected void share() {
    ItemCard card = new ItemCard(this, recordItem);
    // The share text comes from an ItemCard built over the current record, and an empty extra
    // falls back to a fixed site link.
    ShareManager.getInstance()
        .share(this, card.getSummary(), card.getSubtitle(),
            TextUtils.isEmpty(card.getExtra()) ? "http://www.app.example" : card.getExtra(),
            card.getImageUrl(), -1)
        .show(this);
  }

  protected void toggleCollect() {
    // Each tap flips between adding and removing the favorite and keeps the icon, isCollected and
    // toolbar.searchActive in step.
    if (!isCollected) {
      RecordManager.getInstance(this).addFavorite(recordItem);
      showCollected();
      isCollected = true;
    } else {
      RecordManager.getInstance(this).removeFavorite(recordItem, true, true);
      showUncollected();
      isCollected = false;
    }
    toolbar.searchActive = isCollected;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.production_title_layout:
        // The works list is opened by actor id rather than by a related id from the detail.
        WorksListActivity.start(this, actorId);
        break;
      case R.id.video_title_layout:
        // This branch is only reachable when bindVideos set this listener, which requires videos
        // to be present, so actorDetail.videos is non-null here; the news case relies on bindNews
        // the same way.
        VideoListActivity.start(this, actorDetail.videos.relatedId);
        break;
      case R.id.news_title_layout:
        NewsListActivity.start(this, actorDetail.news.relatedId, false);
        break;
      case R.id.share_icon:
        share();
        break;
      default:
        break;
    }
  }
}
