package unnamed;

import android.view.View;

import com.albelio.lifon.entity.BaseInfo;

public interface ItemActionListener {
    void onItemClick(View view, BaseInfo info);
}
