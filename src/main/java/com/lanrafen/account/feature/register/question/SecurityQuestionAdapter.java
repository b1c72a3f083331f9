/*
 * Feeds a spinner with question texts, one reused row view per item, hiding the row divider on the
 * last item. It always reads the list it currently holds, so updateQuestions can swap in a new
 * list or re-announce the same refilled one and refresh the spinner.
 */
package com.lanrafen.account.feature.register.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrafen.account.R;
import com.nortanex.httpclient.model.response.SecurityQuestionListResp;

import java.util.List;

public class SecurityQuestionAdapter extends BaseAdapter {
    private List<SecurityQuestionListResp.Data> questions;
    private Context context;

    public SecurityQuestionAdapter(Context context, List<SecurityQuestionListResp.Data> questions) {
        this.questions = questions;
        this.context = context;
    }

    public void updateQuestions(List<SecurityQuestionListResp.Data> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_security_question_select, null);
            holder.questionText = convertView.findViewById(R.id.item_security_question_tv);
            holder.divider = convertView.findViewById(R.id.item_security_question_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.questionText.setText(questions.get(position).question);
        // The divider appears between rows only: for three questions, positions 0 and 1 show it
        // and position 2 hides it.
        holder.divider.setVisibility(questions.size() - 1 == position ? View.GONE : View.VISIBLE);

        return convertView;
    }

    class ViewHolder {
        TextView questionText;
        View divider;
    }
}
