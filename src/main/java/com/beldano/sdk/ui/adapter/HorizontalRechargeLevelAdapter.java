/*
 * Lists recharge levels, each shown either as a fixed-amount button or, when its level is empty,
 * as a free-entry EditText. Selection lives in the beans: setSelect marks one index with isSelect
 * 1 and clears the rest, and bind reads the flag back onto the view. Button clicks, edit-field
 * clicks and edit-field focus each select their row and report it to the inherited item-click
 * callback with TAG_BUTTON or TAG_EDITEXT. Text typed in the edit field is trimmed and forwarded
 * to an optional TextWatchListener.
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

// 充值档位横向布局
public class HorizontalRechargeLevelAdapter extends BaseAdapter<RechargeLevelBean, HorizontalRechargeLevelAdapter.ViewHolder> {

    /**
     * Index of the previously chosen row, so the focus handler can redraw it; it starts at 0.
     */
    private int lastPosition ;

    /**
     * Tags that tell the click callback whether the button or the edit field fired.
     */
    public static int TAG_BUTTON = 0;
    public static int TAG_EDITEXT = 1;


    public HorizontalRechargeLevelAdapter(Context context) {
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
        return "aw_adapter_recharge_level_landscape";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RechargeLevelBean dataBean = data.get(position);

        // The text is set even on the empty-level row, where the button is then hidden.
        holder.btMoney.setText(dataBean.level + " i币");
        // An empty level marks the custom-amount row; level must be non-null, because isEmpty is
        // called on it.
        if (!dataBean.level.isEmpty()) {
            holder.btMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setVisibility(View.GONE);
            holder.btMoney.setSelected(dataBean.isSelect == 1);
        } else {
            holder.btMoney.setVisibility(View.GONE);
            holder.etMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setSelected(dataBean.isSelect == 1);
            // A custom row that is not selected is cleared, so an amount typed earlier does not
            // survive a rebind after another level is chosen.
            if (!holder.etMoney.isSelected()){
                holder.etMoney.setText("");
            }
        }
        holder.btMoney.setSelected(dataBean.isSelect==1);

        // Only the bean flags change here and no notify call is made; recItemClick must already be
        // set, since it is called without a null check.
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

        // Gaining focus selects this row and rebinds both it and lastPosition so the old highlight
        // is redrawn. For example, moving from row 2 to the custom row 5 rebinds rows 5 and 2,
        // then lastPosition becomes 5.
        holder.etMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    setSelect(position);
                    notifyItemChanged(position);
                    notifyItemChanged(lastPosition);
                    //记录上一次选中的position
                    lastPosition = position;
                    recItemClick.onItemClick(position,dataBean,TAG_EDITEXT,holder);
                }
            }
        });

        // Only afterTextChanged acts. It re-reads the field and passes the trimmed text, which may
        // be empty.
        holder.etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With no listener registered, edits are simply not forwarded.
                if (textWatchListener!=null){
                    textWatchListener.afterTextChanged(holder.etMoney.getText().toString().trim());
                }
            }
        });

    }

    /**
     * Single selection: position 2 in a 4-item list leaves flags 0,0,1,0. A position outside the
     * list clears every flag, and a null or empty list is left untouched.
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
            // Both views are found by resource name, so the layout must define bt_money and
            // et_money.
            btMoney = view.findViewById(ResourceUtil.getId(view.getContext(),"bt_money"));
            etMoney = view.findViewById(ResourceUtil.getId(view.getContext(),"et_money"));
        }
    }

    /**
     * Optional receiver of trimmed edit-field text; it may stay null.
     */
    private TextWatchListener textWatchListener;

    public void setTextWatchListener(TextWatchListener textWatchListener){
        this.textWatchListener= textWatchListener;
    }

    public interface TextWatchListener{
        void afterTextChanged(String text);
    }
}
