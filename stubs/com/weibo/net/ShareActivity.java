package com.weibo.net;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Weibo SDK's share screen (the SDK and Weibo's server are not part of this
 * project). It shows the text and the picture from its extras; its send button calls onComplete
 * with the text as the server's response, and back closes it without sending.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String content = getIntent().getStringExtra("com.weibo.android.content");
		String picture = getIntent().getStringExtra("com.weibo.android.pic.uri");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText(content);
		layout.addView(text);
		ImageView image = new ImageView(this);
		if (picture != null) {
			image.setImageBitmap(BitmapFactory.decodeFile(picture));
			image.setContentDescription(picture);
		}
		layout.addView(image);
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onComplete(content);
			}
		});
		layout.addView(send);
		setContentView(layout);
	}

	/** The share was sent; response is the server's answer */
	public void onComplete(String response) {
		finish();
	}
}
