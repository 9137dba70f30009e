package unnamed;

import android.view.View;

import com.albelio.lib.sql.BaseRecord;

public interface OnRecordClickListener {
    void onRecordClick(View view, BaseRecord item);
}
