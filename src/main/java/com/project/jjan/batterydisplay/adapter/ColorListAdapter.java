/*
 * Shows an editable list of color stops in a RecyclerView. Each row has a percent threshold and a
 * color, and each row gets a label, a seek bar and a round color button. Every edit changes the
 * list the caller passed in, in place. It then saves the list with PreferenceUtil under the
 * current color type and hands it to the matching apply method of the hosting MainActivity, so the
 * context must be a MainActivity. Type 3 labels rows by their position and hides the seek bar.
 * Other types label rows by percent.
 */
package com.project.jjan.batterydisplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.activity.MainActivity;
import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.dialog.ColorWheelDialog;
import com.project.jjan.batterydisplay.util.FunctionUtil;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

import java.util.List;
import java.util.Locale;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ViewHolder> {
    private Context mContext;
    private List<ColorData> mColorDatas;
    private int mColorType;

    /**
     * The list is kept by reference, not copied, so every insert, removal and edit below also
     * changes the caller's list.
     */
    public ColorListAdapter(Context context, List<ColorData> list, int type) {
        this.mContext = context;
        this.mColorDatas = list;
        this.mColorType = type;
    }

    @Override
    public ColorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_list, parent, false);
        return new ColorListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ColorData colorData = mColorDatas.get(position);
        // For type 3 the label is the 1-based row number, so row 0 reads "1번째". The seek bar is
        // made invisible but still keeps its space in the row.
        if (mColorType == 3) {
            holder.tvPercent.setText(String.format(Locale.getDefault(), "%d번째", position + 1));
            holder.seekPercent.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPercent.setText(String.format(Locale.getDefault(), "%d%% 이하", colorData.getPercent()));
            holder.seekPercent.setVisibility(View.VISIBLE);
            holder.seekPercent.setProgress(colorData.getPercent());
        }

        // A new oval drawable filled with the row color becomes the button background on each
        // bind. The clip-to-outline flag set in ViewHolder keeps the button round.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        Paint paint = shapeDrawable.getPaint();    //얻어온 paint를 사용하여 원의 색을 수정할 수 있습니다.
        paint.setColor(colorData.getColor());
        holder.btnColor.setBackground(shapeDrawable);
    }

    @Override
    public int getItemCount() {
        return mColorDatas.size();
    }

    /**
     * Replaces the contents of the shared list in place and then redraws every row.
     */
    public void setColorDatas(List<ColorData> colorDatas) {
        this.mColorDatas.clear();
        this.mColorDatas.addAll(colorDatas);

        notifyDataSetChanged();
    }

    /**
     * The position and data item are captured when the row is clicked. On confirm, the picked
     * color is written into that item, the row is redrawn, the setting is saved and the change is
     * applied. Type 0 applies only the single color, while other types apply the whole list.
     */
    private void showColorWheelDialog(int position, ColorData data, int color) {
        ColorWheelDialog wheelDialog = new ColorWheelDialog(mContext, color);
        wheelDialog.setPositiveButton("확인", v -> {

            int selectedColor = wheelDialog.getColor();
            data.setColor(selectedColor);
            notifyItemChanged(position);

            savePreference(selectedColor);

            if (mColorType == 0) {
                ((MainActivity) mContext).applySingleColor(selectedColor);
            } else if (mColorType == 1) {
                ((MainActivity) mContext).applyGradeColor(mColorDatas);
            } else if (mColorType == 2) {
                ((MainActivity) mContext).applySegmentColor(mColorDatas);
            } else if (mColorType == 3) {
                ((MainActivity) mContext).applyGradationColor(mColorDatas);
            }

            // setPositiveButton replaces the dialog's own dismissing listener, so the dialog has
            // to be closed here.
            wheelDialog.dismiss();
        });
        wheelDialog.show();
    }

    /**
     * Handles the color button, the remove button and seek bar drags for one row. touchProgress
     * keeps the bar value from the start of a drag so a refused drag can be undone. isProgress
     * tells whether the current drag may change the stored percent.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView tvPercent;
        SeekBar seekPercent;
        ImageButton btnColor;
        Button btnRemove;

        int touchProgress = -1;
        boolean isProgress = false;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPercent = itemView.findViewById(R.id.tvPercent);

            seekPercent = itemView.findViewById(R.id.seekPercent);
            seekPercent.setOnSeekBarChangeListener(this);

            btnColor = itemView.findViewById(R.id.btnColor);
            btnColor.setClipToOutline(true);
            btnColor.setOnClickListener(this);

            btnRemove = itemView.findViewById(R.id.btnRemove);
            btnRemove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition gives -1 when the holder has no bound position, so the click is
            // ignored then.
            if (position < 0) {
                return;
            }

            ColorData data = mColorDatas.get(position);

            switch (v.getId()) {
                case R.id.btnColor:
                    showColorWheelDialog(position, data, data.getColor());
                    break;

                case R.id.btnRemove:
                    // The first and last rows are fixed. With 4 rows, only positions 1 and 2 can
                    // be removed.
                    if (position <= 0 || position >= getItemCount() - 1) {
                        FunctionUtil.showToast(mContext, "처음과 마지막은 삭제할 수 없습니다!");
                        return;
                    }

                    mColorDatas.remove(position);
                    // The color argument is used only for type 0. Other types save the whole list.
                    savePreference(0);
                    notifyItemRemoved(position);
                    // Type 3 labels count positions, so the rows after the removed one are
                    // rebound to show their new numbers.
                    if (mColorType == 3) {
                        notifyItemRangeChanged(position, mColorDatas.size() - position);
                    }

                    //색, 퍼센트 설정 시마다 실제로 반영한다.
                    if (mColorType == 1) {
                        ((MainActivity) mContext).applyGradeColor(mColorDatas);
                    } else if (mColorType == 2) {
                        ((MainActivity) mContext).applySegmentColor(mColorDatas);
                    } else if (mColorType == 3) {
                        ((MainActivity) mContext).applyGradationColor(mColorDatas);
                    }

                    ((MainActivity) mContext).setHeightColorPickerLayout(mColorDatas.size());
                    break;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label follows the thumb live only during an allowed drag. The stored percent
            // changes only when the finger is released.
            if (isProgress) {
                tvPercent.setText(String.format(Locale.getDefault(), "%d%% 이하", progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isProgress = getAdapterPosition() != getItemCount() - 1; //마지막은 프로그레스 조절 안함
            touchProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int position = getAdapterPosition();
            if (!isProgress) {
                // A drag on the last row is put back to the value it had when the touch started.
                seekBar.setProgress(touchProgress);
                return;
            }

            int progress = seekBar.getProgress();

            // The new percent is clamped so it stays strictly above the previous row and strictly
            // below the next one. For example, with neighbors at 20 and 50, a drop at 10 becomes
            // 21 and a drop at 60 becomes 49.
            if (position > 0) {
                ColorData beforeColor = mColorDatas.get(position - 1);
                if (progress <= beforeColor.getPercent()) {
                    progress = beforeColor.getPercent() + 1;
                }
            }

            // A next row always exists here, because a drag on the last row returns early above.
            ColorData afterColor = mColorDatas.get(position + 1);
            if (progress >= afterColor.getPercent()) {
                progress = afterColor.getPercent() - 1;
            }

            seekBar.setProgress(progress);

            ColorData data = mColorDatas.get(position);
            data.setPercent(progress);

            savePreference(0);
            if (mColorType == 1) {
                ((MainActivity) mContext).applyGradeColor(mColorDatas);
            } else if (mColorType == 2) {
                ((MainActivity) mContext).applySegmentColor(mColorDatas);
            } else if (mColorType == 3) {
                ((MainActivity) mContext).applyGradationColor(mColorDatas);
            }
        }
    }

    /**
     * Inserts a white stop just before the last row, at the midpoint between the last two
     * percents. For example, 40 and 80 give a half gap of (80 - 40) / 2 = 20, so the new stop is
     * at 60. This needs at least two rows.
     */
    public void addColorData() {
        int endPercent = mColorDatas.get(getItemCount() - 1).getPercent();
        int beforePercent = mColorDatas.get(getItemCount() - 2).getPercent();
        int percent = (endPercent - beforePercent) / 2;

        //퍼센트를 조절하여 간격을 만들어줘야 함
        if (mColorType != 3) {
            // The insert is refused when the last two percents differ by less than 2. For example,
            // 40 and 41 give a half gap of 1 / 2 = 0, which is the same as the earlier percent.
            // Type 3 skips this check because its labels do not show percents.
            if (beforePercent + percent == endPercent || beforePercent + percent == beforePercent) {
                FunctionUtil.showToast(mContext, "퍼센트를 조절하여 공간을 만들어주세요!");
                return;
            }
        }

        // The index is read before the add, so the new row lands just before the last one. After
        // the add, getItemCount() - 2 points at that new row.
        mColorDatas.add(getItemCount() - 1, new ColorData(beforePercent + percent, Color.WHITE));
        savePreference(Color.WHITE);

        notifyItemInserted(getItemCount() - 2);
        if (mColorType == 3) {
            // For type 3, the last row is rebound so its position label moves up by one.
            notifyItemChanged(mColorDatas.size() - 1);
        }

        //색, 퍼센트 설정 시마다 실제로 반영한다.
        if (mColorType == 1) {
            ((MainActivity) mContext).applyGradeColor(mColorDatas);
        } else if (mColorType == 2) {
            ((MainActivity) mContext).applySegmentColor(mColorDatas);
        } else if (mColorType == 3) {
            ((MainActivity) mContext).applyGradationColor(mColorDatas);
        }

        ((MainActivity) mContext).setHeightColorPickerLayout(mColorDatas.size());
    }

    /**
     * Only changes the field, so rows already on screen keep their labels until they are bound
     * again. Later saves and applies branch on the new type.
     */
    public void setColorType(int type) {
        this.mColorType = type;
    }

    /**
     * Type 0 stores the given color. Types 1 to 3 each store the whole list under their own
     * setting. Any other value stores nothing.
     */
    private void savePreference(int selectedColor) {
        //색 타입별로 설정값을 저장한다.
        if (mColorType == 0) {
            PreferenceUtil.setSingleColor(mContext, selectedColor);
        } else if (mColorType == 1) {
            PreferenceUtil.setGradeColor(mContext, mColorDatas);
        } else if (mColorType == 2) {
            PreferenceUtil.setSegmentColor(mContext, mColorDatas);
        } else if (mColorType == 3) {
            PreferenceUtil.setGradationColor(mContext, mColorDatas);
        }
    }
}
