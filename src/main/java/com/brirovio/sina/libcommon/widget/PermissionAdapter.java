/*
 * Binds an array of Android permission names to RecyclerView rows. Each row is inflated from a
 * permission item layout and shows an icon, a name and a description chosen by the permission
 * string. Phone state, storage, audio and camera rows get their own resources, and any other
 * permission yields an empty row.
 */
package com.brirovio.sina.libcommon.widget;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;

public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given, not copied; there is one row per element, in array order.
     */
    private final String[] permissions;
    /**
     * Each of these is a final String initialised from a platform constant, so it counts as a
     * compile-time constant and can serve as a case label in onBindViewHolder.
     */
    public final String readPhoneStatePermission =
            Manifest.permission.READ_PHONE_STATE;
    public final String writeStoragePermission =
            Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public final String recordAudioPermission =
            Manifest.permission.RECORD_AUDIO;
    public final String cameraPermission =
            Manifest.permission.CAMERA;
    public final String fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;

    public PermissionAdapter(String[] permission) {
        this.permissions = permission;
    }

    @Override
    public int getItemCount() {
        return permissions.length;
    }

    /**
     * Looks up the permission at the row's position and fills the holder's three views. Only one
     * holder type is ever created by onCreateViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pStion) {
        // Returns without binding anything when the array is null or empty.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        requestPermissionHolder viewHolder = (requestPermissionHolder) holder;
        String  permission = permissions[pStion];

        switch (permission) {
            case readPhoneStatePermission:
                viewHolder.iconView.setBackgroundResource(R.drawable.icon_permission_phone);
                viewHolder.nameView.setText(R.string.permission_name_phone);
                viewHolder.descriptionView.setText(R.string.permission_name_phone_des);
                break;
            case writeStoragePermission:
                viewHolder.iconView.setBackgroundResource(R.drawable.icon_permission_storage);
                viewHolder.nameView.setText(R.string.permission_name_storage);
                viewHolder.descriptionView.setText(R.string.permission_name_storage_des);
                break;
            case recordAudioPermission:
                viewHolder.iconView.setBackgroundResource(R.drawable.icon_permission_microphone);
                viewHolder.nameView.setText(R.string.permission_name_record);
                viewHolder.descriptionView.setText(R.string.permission_name_record_des);
                break;
            case cameraPermission:
                viewHolder.iconView.setBackgroundResource(R.drawable.icon_permission_camera);
                viewHolder.nameView.setText(R.string.permission_name_camera);
                viewHolder.descriptionView.setText(R.string.permission_name_camera_des);
                break;
            // Unlisted permissions clear the row's views so no earlier content remains.
            default:
                viewHolder.iconView.setBackgroundResource(0);
                viewHolder.nameView.setText(null);
                viewHolder.descriptionView.setText(null);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_request, parent, false);
        return new requestPermissionHolder(view);
    }

    /**
     * Caches the row's icon, name and description views so that binding does not repeat
     * findViewById.
     */
    class requestPermissionHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView descriptionView;

        public requestPermissionHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.iv_permission_icon);
            this.nameView = (TextView) view.findViewById(R.id.tv_permission_name);
            this.descriptionView = (TextView) view.findViewById(R.id.tv_permission_des);

        }
    }
}
