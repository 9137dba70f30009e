package unnamed;

import com.albelio.lifon.db.RecordItem;

public interface RecordConvertible {
    RecordItem toRecordItem();
}
