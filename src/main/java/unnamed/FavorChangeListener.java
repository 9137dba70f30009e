package unnamed;

import com.albelio.lifon.db.RecordItem;

import java.util.List;

public interface FavorChangeListener {
    void onFavorChanged(List<RecordItem> list);
}
