package unnamed;

import android.widget.TextView;

import com.sydavex.cast.data.model.SetNameItem;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.dialog.SetDeviceNameDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a grid row (an ItemBinding). kind 5: a SetDeviceNameDialog row shows its name and is
 * activated when its id is the stored choice (device_name_id, the default name when none).
 */
public final class ItemClickListener implements Function1<Object, Object> {
    public final int kind;
    public final Object owner;

    public ItemClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p1) {
        ItemBinding holder = (ItemBinding) p1;
        SetNameItem item = (SetNameItem) holder.getModel();
        ((TextView) holder.findView(R.id.name)).setText(((SetDeviceNameDialog) owner).getString(item.getNameRes()));
        int chosen = AppGlobals.settings.preferences.getInt("device_name_id", R.id.id_device_name_default);
        holder.itemView.setActivated(item.getId() == chosen);
        return Unit.INSTANCE;
    }
}
