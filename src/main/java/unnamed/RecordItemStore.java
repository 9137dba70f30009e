package unnamed;

import com.albelio.lifon.App;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.db.RecordItemDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Blocking reads and writes of record items; RecordManager calls it from background tasks. The
 * session comes from App on every call. An item without a row id (_ID null) has no row yet:
 * updates skip it, and delete matches its row by id, type and favor instead.
 */
public class RecordItemStore {

    private RecordItemDao dao() {
        return App.getDaoSession().getRecordItemDao();
    }

    /**
     * Rows whose property equals value, in insertion order.
     */
    public synchronized List<RecordItem> queryBy(Property property, Object value) {
        return dao().queryBuilder().where(property.eq(value)).list();
    }

    /**
     * Rows whose property equals value, ordered by orderBy (newest first for a time column when
     * descending is true).
     */
    public synchronized List<RecordItem> queryOrderedBy(Property property, Object value, Property orderBy,
            boolean descending) {
        QueryBuilder<RecordItem> builder = dao().queryBuilder().where(property.eq(value));
        if (descending) {
            builder.orderDesc(orderBy);
        } else {
            builder.orderAsc(orderBy);
        }
        return builder.list();
    }

    /**
     * Inserts the item, or replaces its row when it already has a row id. The new id is set on the
     * item.
     */
    public synchronized void save(RecordItem item) {
        dao().insertOrReplace(item);
    }

    public synchronized void saveAll(Collection<RecordItem> items) {
        if (!items.isEmpty()) {
            dao().insertOrReplaceInTx(items);
        }
    }

    /**
     * Writes the item's row with its favor flag set to favor (true for a favorite, false for a
     * history entry).
     */
    public synchronized void update(RecordItem item, boolean favor) {
        item.setFavor(favor);
        if (item.get_ID() != null) {
            dao().update(item);
        }
    }

    public synchronized void updateAll(Collection<RecordItem> items) {
        List<RecordItem> stored = new ArrayList<RecordItem>();
        for (RecordItem item : items) {
            if (item.get_ID() != null) {
                stored.add(item);
            }
        }
        if (!stored.isEmpty()) {
            dao().updateInTx(stored);
        }
    }

    public synchronized void delete(RecordItem item) {
        RecordItemDao dao = dao();
        if (item.get_ID() != null) {
            dao.delete(item);
            return;
        }
        QueryBuilder<RecordItem> builder = dao.queryBuilder();
        if (item.getId() == null) {
            builder.where(RecordItemDao.Properties.Id.isNull());
        } else {
            builder.where(RecordItemDao.Properties.Id.eq(item.getId()));
        }
        List<RecordItem> rows = builder.where(RecordItemDao.Properties.Type.eq(item.getType()),
                RecordItemDao.Properties.Favor.eq(item.isFavor())).list();
        if (!rows.isEmpty()) {
            dao.deleteInTx(rows);
        }
    }
}
