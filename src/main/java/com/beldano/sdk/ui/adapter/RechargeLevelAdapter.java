/*
 * Binds a list of recharge levels where each row is a fixed-amount button, or an EditText for
 * custom input when the level is empty. The chosen row is recorded in the beans' isSelect field by
 * setSelect, which keeps exactly one bean at 1, and bind mirrors that flag onto the visible view.
 * Clicking the button or the field, or focusing the field, selects the row and reports it with
 * TAG_BUTTON or TAG_EDITEXT to the inherited click callback. Field edits reach an optional
 * TextWatchListener as trimmed strings.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class RechargeLevelAdapter extends BaseAdapter<RechargeLevelBean, RechargeLevelAdapter.ViewHolder> {

    /**
     * Row chosen before the current one, kept so a focus change can refresh it; its initial value
     * is 0.
     */
    private int lastPosition ;

    /**
     * Tags identifying which view, the button or the edit field, produced a click.
     */
    public static int TAG_BUTTON = 0;
    public static int TAG_EDITEXT = 1;


    public RechargeLevelAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<RechargeLevelBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_recharge_level";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RechargeLevelBean dataBean = data.get(position);

        // The level is followed by a fixed currency suffix; for an empty level the button is
        // hidden anyway.
        holder.btMoney.setText(dataBean.level + " i币");
        // An empty level string selects the custom-input layout; a null level would throw here.
        if (!dataBean.level.isEmpty()) {
            holder.btMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setVisibility(View.GONE);
            holder.btMoney.setSelected(dataBean.isSelect == 1);
        } else {
            holder.btMoney.setVisibility(View.GONE);
            holder.etMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setSelected(dataBean.isSelect == 1);
            // An unselected custom row loses any typed amount, so leftover input is not shown
            // after another choice rebinds the row.
            if (!holder.etMoney.isSelected()){
                holder.etMoney.setText("");
            }
        }

        // The selection flags update without any notify call; recItemClick is invoked without a
        // null check, so it must be set first.
        holder.btMoney.setOnClickListener(v -> {
            setSelect(position);
            //记录上一次选中的position
            lastPosition = position;
            recItemClick.onItemClick(position,dataBean,TAG_BUTTON,holder);
        });

        holder.etMoney.setOnClickListener(v ->{
            setSelect(position);
            recItemClick.onItemClick(position,dataBean,TAG_EDITEXT,holder);

        });

        // On focus, this row and the previous one are both rebound so their selected states
        // redraw. For example, going from row 0 to the custom row 3 refreshes rows 3 and 0, then
        // lastPosition becomes 3.
        holder.etMoney.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                setSelect(position);
                notifyItemChanged(position);
                notifyItemChanged(lastPosition);
                //记录上一次选中的position
                lastPosition = position;
                recItemClick.onItemClick(position,dataBean,TAG_EDITEXT,holder);
            }
        });

        // Only afterTextChanged is used; it reads the field again and sends trimmed text, possibly
        // empty.
        holder.etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Edits are dropped silently while no listener is registered.
                if (textWatchListener!=null){
                    textWatchListener.afterTextChanged(holder.etMoney.getText().toString().trim());
                }
            }
        });
    }


    /**
     * Exactly one flag is set: selecting 1 in a 3-item list gives 0,1,0. An out-of-range position
     * clears all flags, and a null or empty list is skipped.
     */
    private void setSelect(int position){
        if (data!=null&&data.size()>0){
            for (int i = 0; i < data.size(); i++) {
                if (i==position){
                    data.get(i).isSelect =  1;
                }else{
                    data.get(i).isSelect =  0;
                }
            }
        }
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final Button btMoney;
        private final EditText etMoney;

        public ViewHolder(@NonNull View view) {
            super(view);
            // Views are found by name, so the row layout needs both bt_money and et_money.
            btMoney = view.findViewById(ResourceUtil.getId(view.getContext(),"bt_money"));
            etMoney = view.findViewById(ResourceUtil.getId(view.getContext(),"et_money"));
        }
    }

    /**
     * Set through setTextWatchListener; null means typed text is not reported.
     */
    private TextWatchListener textWatchListener;

    public void setTextWatchListener(TextWatchListener textWatchListener){
        this.textWatchListener= textWatchListener;
    }

    public interface TextWatchListener{
        void afterTextChanged(String text);
    }
}
