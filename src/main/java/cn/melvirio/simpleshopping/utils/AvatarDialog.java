/*
 * Shows a camera-or-photo chooser dialog as soon as it is constructed. A tap on either row is
 * forwarded to whichever callback the caller registered.
 */
package cn.melvirio.simpleshopping.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.simpleshopping.R;

public class AvatarDialog implements View.OnClickListener {

	Context context;

	public RelativeLayout rl_carema, rl_photo;

	public AlertDialog dialog;

	public CameraOnClickListener cameraListener;

	public PhotoOnClickListener photoListener;

	/**
	 * The dialog is already visible when the constructor returns, so callers must register both
	 * listeners straight after creating it, before the user can tap.
	 */
	public AvatarDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_avatar, null);
		rl_carema = (RelativeLayout) view.findViewById(R.id.rl_carema);
		rl_photo = (RelativeLayout) view.findViewById(R.id.rl_photo);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		rl_carema.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id, and a tap does not dismiss the dialog; it stays
		// reachable through the public dialog field. If a row's listener was never set, tapping
		// that row throws.
		switch (v.getId()) {
		case R.id.rl_carema:
			cameraListener.onCameraClick();
			break;
		case R.id.rl_photo:
			photoListener.onPhotoClick();
			break;
		default:
			break;
		}
	}

	public interface CameraOnClickListener {

		public void onCameraClick();

	}

	public interface PhotoOnClickListener {

		public void onPhotoClick();

	}

	public void setOnCameraClickListener(CameraOnClickListener cameraListener) {
		this.cameraListener = cameraListener;
	}

	public void setOnPhotoClickListener(PhotoOnClickListener photoListener) {
		this.photoListener = photoListener;
	}

}
