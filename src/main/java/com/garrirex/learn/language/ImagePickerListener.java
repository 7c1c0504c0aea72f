/*
 * Handles a choice from a two-option image dialog: option 0 opens the CustomImageView's image
 * picker, and any other option asks the camera app to save a photo into a new file from that view.
 */
package com.garrirex.learn.language;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

final class ImagePickerListener implements DialogInterface.OnClickListener {
	final CustomImageView imageView;
	
	ImagePickerListener(CustomImageView imageView){
		this.imageView = imageView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which == 0){
			imageView.openImagePicker();
		}else{
			try{
				File file = imageView.createImageFile();
				Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				// EXTRA_OUTPUT makes the camera write the full photo to this file's Uri instead of
				// returning only a thumbnail.
				capIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				imageView.startActivityForResult(capIntent, 1);
			}catch(Exception e){}
		}
	}
    
}
