/*
 * RecyclerView adapter that shows candidate score rows, binding each CandidateList's number, name,
 * party and score into a row_score_summary view. add, addAll and clear change the adapter's own
 * list and then call notifyDataSetChanged, so every visible row is rebound after each change. The
 * stored context is not used for inflation, which takes the parent view's context.
 */
package obvovia.com.ECT.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import obvovia.com.ECT.Model.CandidateList;
import obvovia.com.ECT.R;

public class AdapterScore extends RecyclerView.Adapter<AdapterScore.MyViewHolder> {
    /**
     * The adapter's own list; addAll copies the given items' references into it, so later changes
     * to the passed list are not seen.
     */
    private ArrayList<CandidateList> datas = new ArrayList<>();
    Context context;

    public AdapterScore(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_score_summary, parent, false);
        return new MyViewHolder(itemView);
    }

    public void add(CandidateList candidateList) {

        datas.add(candidateList);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<CandidateList> candidateLists) {

        datas.addAll(candidateLists);
        notifyDataSetChanged();
    }

    public void clear() {

        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        CandidateList scoreList = datas.get(position);

        holder.tv_name.setText(scoreList.name);
        // Appending an empty string turns the number into text, so setText does not treat it as a
        // resource id.
        holder.tv_number.setText(scoreList.number+"");
        holder.tv_party.setText(scoreList.partyName);
        holder.tv_score.setText(scoreList.score+"");

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the four text views once per row view, so binding only sets their text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_number, tv_name, tv_party, tv_score;

        /**
         * Private, so only AdapterScore itself creates holders.
         */
        private MyViewHolder(View itemView) {
            super(itemView);

            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_party = (TextView) itemView.findViewById(R.id.tv_party);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);

        }
    }
}
