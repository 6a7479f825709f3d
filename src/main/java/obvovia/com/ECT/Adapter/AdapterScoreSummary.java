/*
 * ArrayAdapter for ListView-style widgets that shows the same score rows as AdapterScore, using
 * ArrayAdapter's own item list. The constructor gives the row layout and tv_name as the text
 * field. super.getView inflates or reuses a row and writes the item's toString into tv_name, which
 * getView then overwrites with the candidate name before filling the other three fields.
 */
package obvovia.com.ECT.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.ECT.Model.CandidateList;
import obvovia.com.ECT.R;

public class AdapterScoreSummary extends ArrayAdapter<CandidateList> {

    public AdapterScoreSummary(Context context) {
        super(context, R.layout.row_score_summary ,R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position , convertView ,parent);

        CandidateList scoreList = getItem(position);

        TextView tv_number, tv_name, tv_party, tv_score;

        // Views are looked up on every call because no holder is cached on the row.
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_party = (TextView) view.findViewById(R.id.tv_party);
        tv_score = (TextView) view.findViewById(R.id.tv_score);

        tv_name.setText(scoreList.name);
        tv_number.setText(scoreList.number+"");
        tv_party.setText(scoreList.partyName);
        tv_score.setText(scoreList.score+"");

        return view;
    }
}
