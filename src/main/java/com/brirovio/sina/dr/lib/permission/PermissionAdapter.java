/*
 * Shows a list of Android runtime permissions in a RecyclerView, one row per permission string,
 * each with a localized name and description. The constructor keeps the array as given. Item count
 * and binding both read that array, and a null array gives zero rows. onCreateViewHolder inflates
 * each row and PermissionViewHolder caches its two text views. onBindViewHolder then fills them by
 * matching the permission string against six Manifest constants.
 */
package com.brirovio.sina.dr.lib.permission;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;

public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of the rows. It may be null, which getItemCount treats as an empty list.
     */
    private final String[] permissions;

    public final String readPhoneStatePermission;

    public final String writeStoragePermission;

    public final String recordAudioPermission;

    public final String cameraPermission;

    public final String readContactsPermission;

    public final String coarseLocationPermission;

    public PermissionAdapter(String[] permissions) {
        readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;
        writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        recordAudioPermission = Manifest.permission.RECORD_AUDIO;
        cameraPermission = Manifest.permission.CAMERA;
        readContactsPermission = Manifest.permission.READ_CONTACTS;
        coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION;

        this.permissions = permissions;
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so the RecyclerView never indexes a missing array.
        return permissions != null ? permissions.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a null or empty array. With a non-empty array the position is in range,
        // because getItemCount returned its length.
        if (null == permissions || permissions.length <=0)
            return;
        // The cast holds because onCreateViewHolder only returns PermissionViewHolder.
        PermissionViewHolder viewHolder = (PermissionViewHolder) holder;
        String permission = permissions[position];
        // A string that matches none of the six cases leaves both text views as they were before.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                viewHolder.nameView.setText(R.string.permission_name_phone);
                viewHolder.desView.setText(R.string.permission_name_phone_des);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                viewHolder.nameView.setText(R.string.permission_name_storage);
                viewHolder.desView.setText(R.string.permission_name_storage_des);
                break;
            case Manifest.permission.CAMERA:
                viewHolder.nameView.setText(R.string.permission_name_camera);
                viewHolder.desView.setText(R.string.permission_name_camera_des);
                break;
            case Manifest.permission.READ_CONTACTS:
                viewHolder.nameView.setText(R.string.permission_name_contacts);
                viewHolder.desView.setText(R.string.permission_name_contacts_des);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                viewHolder.nameView.setText(R.string.permission_name_location);
                viewHolder.desView.setText(R.string.permission_name_location_des);
                break;
            case Manifest.permission.RECORD_AUDIO:
                viewHolder.nameView.setText(R.string.permission_name_record);
                viewHolder.desView.setText(R.string.permission_name_record_des);
                break;
        }//end switch
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_request, parent, false);
        return new PermissionViewHolder(view);
    }

    /**
     * Looks up the name and description views once per row, so binding does not search the layout
     * again.
     */
    class PermissionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextView desView;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_permission_name);
            desView = (TextView) itemView.findViewById(R.id.tv_permission_des);
        }
    }
}
