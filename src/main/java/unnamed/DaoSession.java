/*
 * Holds the single RecordItem DAO for one database session. The constructor clones the shared
 * RecordItemDao config before giving it an identity scope of the requested type, so caches stay
 * per session, then registers the DAO; clear empties that identity cache without touching the
 * database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.db.RecordItemDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recordItemDaoConfig;

    private final RecordItemDao recordItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        recordItemDaoConfig = daoConfigMap.get(RecordItemDao.class).clone();
        recordItemDaoConfig.initIdentityScope(type);

        recordItemDao = new RecordItemDao(recordItemDaoConfig, this);

        registerDao(RecordItem.class, recordItemDao);
    }

    public void clear() {
        recordItemDaoConfig.getIdentityScope().clear();
    }

    public RecordItemDao getRecordItemDao() {
        return recordItemDao;
    }

}
