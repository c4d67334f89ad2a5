/*
 * A bottom pop-up with three non-looping wheel pickers for year, month and day, used to choose a
 * birth date. The constructor inflates the layout, sets up the window, loads the label lists and
 * then wires the pickers, in that order, because the pickers are handed those lists. The wheel
 * listeners write unit-stripped numbers into the shared year, month and day fields. A change of
 * month or year swaps the day list between 28, 29, 30 and 31 entries and clamps the day through
 * syncDay. Tapping OK dismisses the window and, 500 ms later, passes "year-month-day" to the
 * listener set through setOkListener, which must be set before OK is tapped.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.DatePackerUtil;
import com.brirovio.sina.libcommon.utils.zhibodateselector.LoopListener;
import com.brirovio.sina.libcommon.utils.zhibodateselector.LoopView;

import java.util.Calendar;
import java.util.List;

/**
 * 出生日期抽屉窗口
 */
public class PopBirthHelper {
    private final PopupWindow popupWindow;
    private final View contentView;
    private final Context context;

    private List<String> yearList;
    private List<String> monthList;
    private List<String> dayList;

    /**
     * The year, month and day fields hold plain numeric text, such as "1990", "2" and "15". Month
     * and day are 1-based, while the picker indices are 0-based.
     */
    private String year;
    private String month;
    private String day;

    private OnClickOkListener okListener;

    /**
     * The month and day arguments are 0-based picker indices, so month 1 means the second entry.
     * The year argument is a calendar year.
     */
    public PopBirthHelper(Context context, int year, int month, int day) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwnd_picker_birth, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        setupPopupWindow();
        loadDateLists();
        initPickers(year, month, day);
    }

    private void loadDateLists() {
        yearList = DatePackerUtil.getYears(context);
        monthList = DatePackerUtil.getMonths(context);
        // The day list starts with 31 entries whatever the initial month is, and it only changes
        // when the year or month listener fires.
        dayList = DatePackerUtil.getDays31(context);
    }

    private void setupPopupWindow() {
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The window gets a background so that the outside-touchable setting can close it when the
        // user taps outside.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initPickers(final int selectedYear, final int selectedMonth, final int selectedDay) {
        Button cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        Button okButton = (Button) contentView.findViewById(R.id.btnOK);

        final LoopView yearPicker = (LoopView) contentView.findViewById(R.id.loopView1);
        final LoopView monthPicker = (LoopView) contentView.findViewById(R.id.loopView2);
        final LoopView dayPicker = (LoopView) contentView.findViewById(R.id.loopView3);

        // 年
        yearPicker.setList(yearList);
        yearPicker.setNotLoop();
        int realYear = Calendar.getInstance().get(Calendar.YEAR);
        // The index counts back from 99 for the current year, so a year 30 before now lands on
        // index 69.
        yearPicker.setCurrentItem(99 - (realYear - selectedYear));

        // 月
        monthPicker.setList(monthList);
        monthPicker.setNotLoop();
        monthPicker.setCurrentItem(selectedMonth);

        // 日
        dayPicker.setList(dayList);
        dayPicker.setNotLoop();
        dayPicker.setCurrentItem(selectedDay);

        // Init default values
        this.year = "" + selectedYear;
        this.month = "" + (selectedMonth + 1);
        this.day = "" + (selectedDay + 1);

        yearPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                String year = yearList.get(index);
                // The emptiness check reads the stored field and not the new label. Otherwise, the
                // year unit text is removed from the label to leave only the digits.
                if (TextUtils.isEmpty(PopBirthHelper.this.year)) {
                    PopBirthHelper.this.year = "1990";
                } else {
                    PopBirthHelper.this.year = year.replace(context.getString(R.string.year), "");
                }

                // 如果当前是二月
                if (!TextUtils.isEmpty(month) && month.equals("2")) {
                    if (DatePackerUtil.isLeapYear(PopBirthHelper.this.year)) {
                        if (dayList.size() != 29) {
                            dayList = DatePackerUtil.getDays29(context);
                            dayPicker.setList(dayList);
                            syncDay(dayPicker);
                        }
                    } else {
                        if (dayList.size() != 28) {
                            dayList = DatePackerUtil.getDays28(context);
                            dayPicker.setList(dayList);
                            syncDay(dayPicker);
                        }
                    }
                }
            }
        });

        monthPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                String month = monthList.get(index);
                if (TextUtils.isEmpty(PopBirthHelper.this.month)) {
                    PopBirthHelper.this.month = "1";
                } else {
                    PopBirthHelper.this.month = month.replace(context.getString(R.string.month), "");
                }

                // 二月
                if (PopBirthHelper.this.month.equals("2")) {
                    if (!TextUtils.isEmpty(year) && DatePackerUtil.isLeapYear(year)) {
                        if (dayList.size() != 29) {
                            dayList = DatePackerUtil.getDays29(context);
                            dayPicker.setList(dayList);
                            syncDay(dayPicker);
                        }
                    } else if (!TextUtils.isEmpty(year) && !DatePackerUtil.isLeapYear(year)) {
                        if (dayList.size() != 28) {
                            dayList = DatePackerUtil.getDays28(context);
                            dayPicker.setList(dayList);
                            syncDay(dayPicker);
                        }
                    }
                } else if (PopBirthHelper.this.month.equals("1")
                        || PopBirthHelper.this.month.equals("3")
                        || PopBirthHelper.this.month.equals("5")
                        || PopBirthHelper.this.month.equals("7")
                        || PopBirthHelper.this.month.equals("8")
                        || PopBirthHelper.this.month.equals("10")
                        || PopBirthHelper.this.month.equals("12")) {// 大月
                    if (dayList.size() != 31) {
                        dayList = DatePackerUtil.getDays31(context);
                        dayPicker.setList(dayList);
                        syncDay(dayPicker);
                    }
                } else if (PopBirthHelper.this.month.equals("4")
                        || PopBirthHelper.this.month.equals("6")
                        || PopBirthHelper.this.month.equals("9")
                        || PopBirthHelper.this.month.equals("11")) {// 小月
                    if (dayList.size() != 30) {
                        dayList = DatePackerUtil.getDays30(context);
                        dayPicker.setList(dayList);
                        syncDay(dayPicker);
                    }
                }
            }
        });

        dayPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                // The day unit text is removed from the label, so "15" plus the unit becomes "15".
                String day = dayList.get(index);
                if (TextUtils.isEmpty(PopBirthHelper.this.day)) {
                    PopBirthHelper.this.day = "1";
                } else {
                    PopBirthHelper.this.day = day.replace(context.getString(R.string.day), "");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dismissed first, and the callback is delayed by 500 ms. The date
                // string is built only when the runnable runs, so it reads the field values at
                // that moment.
                popupWindow.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The result has no zero padding, for example "1990-2-5".
                        okListener.onConfirm(year + "-" + month + "-" + day);
                    }
                }, 500L);
            }
        });
    }

    private void syncDay(LoopView dayPicker) {
        // Clamps the kept day to the new list length. For example, day "31" with a 28-entry list
        // gives min(31, 28) - 1 = 27, so the wheel shows index 27 and day becomes "28". The day
        // field must hold a parseable integer.
        int dayIndex = Math.min(Integer.parseInt(day), dayList.size()) - 1;
        dayPicker.setCurrentItem(dayIndex);
        day = "" + (dayIndex + 1);
    }

    public void setOkListener(OnClickOkListener okListener) {
        this.okListener = okListener;
    }

    public void showAtBottom(View anchor) {
        // Shows the window at the bottom of the anchor's window, full width because of
        // MATCH_PARENT.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives the confirmed date as the unpadded "year-month-day" string.
     */
    public interface OnClickOkListener {
        void onConfirm(String birthDate);
    }
}
