/*
 * Lists question categories as a title plus a count line. The constructor takes the list before
 * the context, the reverse of SuperAdapter, and swaps them when passing up.
 */
package com.sellaRel.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.QuestionType;

import java.util.List;

public class QuestionTypeAdapter extends SuperAdapter<QuestionType> {

	public QuestionTypeAdapter(List<QuestionType> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_question_type, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionType questionType = mList.get(position);
		if(questionType != null){
			holder.tvTitle.setText(questionType.getTitle());
			// The count is concatenated with a fixed suffix, so a count of 5 shows as 5 followed
			// by that suffix.
			holder.tvNum.setText(questionType.getQuestionNum()+"个问题");
		}
		return convertView;
	}

	static class ViewHolder{
		TextView tvTitle;
		TextView tvNum;
	}

}
