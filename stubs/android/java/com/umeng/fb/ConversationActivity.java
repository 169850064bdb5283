// Stand-in for the Umeng feedback SDK's conversation screen: a text box and a send button,
// built in code; sent feedback is kept in memory.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends Activity {
	private static final List<String> sent = new ArrayList<String>();
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		input = new EditText(this);
		input.setHint("请输入反馈内容");
		input.setTag("feedback_input");
		Button send = new Button(this);
		send.setText("发送");
		send.setTag("feedback_send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		synchronized (ConversationActivity.class) {
			// The text stays only in this static list; Umeng's own conversation screen sends
			// feedback to the Umeng feedback service.
			sent.add(text);
		}
		input.setText("");
		Toast.makeText(this, "反馈已发送", Toast.LENGTH_SHORT).show();
	}
}
