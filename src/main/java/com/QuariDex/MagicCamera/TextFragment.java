/*
 * Lets the user type and style a piece of text, then places it on a shared container. A
 * StickerView preview is built in onCreateView, and styling callbacks write into it: a hidden
 * EditText, font pages, color and shadow seek bars, and background buttons. When editing an
 * existing text, the preview first copies that text's content and style. onConfirmClicked removes
 * the old text, moves the preview onto CollageSettings.textContainer if anything was typed, and
 * asks the host activity to close the fragment. The host activity is reached through static
 * CollageSettings fields, and so are the shared palette, the fonts and the current text view.
 */
package com.QuariDex.MagicCamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.QuariDex.MagicCamera.blendereffect.BlenderMainActivity;
import com.QuariDex.MagicCamera.blendereffect.OverlayMainActivity;
import com.QuariDex.MagicCamera.classes.StickerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import me.relex.circleindicator.CircleIndicator;

/**
 * Text editing screen. A StickerView preview is styled live from the panels below and moved onto
 * CollageSettings.textContainer on confirm. The panels cover typing, font, color, shadow and
 * background.
 */
public class TextFragment extends Fragment implements OnPageChangeListener {
    /**
     * Panel containers and the five tab buttons; showTypePanel treats tabs 1 to 4 as paired with
     * these four layouts, while tab 0 has no layout of its own.
     */
    LinearLayout textFontLayout, textColorLayout, textShadowLayout, textBgLayout, textBgButtonsLayout;
    ImageButton textTypeButton, textFontButton, textColorButton, textShadowButton, textBgButton;
    ViewPager fontPager;
    CircleIndicator pagerIndicator;
    EditText editText;
    SeekBar textColorSeekBar, textColorOpacitySeekBar;

    SeekBar shadowColorSeekBar, shadowOffsetSeekBar;

    /**
     * The two Tmp bars have no visible thumb and only forward their progress to textColorSeekBar
     * and shadowColorSeekBar.
     */
    SeekBar textBgOpacitySeekBar, textColorTmpSeekBar, shadowColorTmpSeekBar;

    /**
     * The live preview. It is created in onCreateView and sits in mainTextLayout until
     * onConfirmClicked moves it to the shared text container.
     */
    StickerView styledTextView;
    RelativeLayout mainTextLayout;

    public TextFragment() {
    }

    /**
     * Each background button carries its index 0 to 8 as its tag, set in populateBackgrounds, and
     * that index is passed straight to the preview.
     */
    View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int num = (int) view.getTag();
            styledTextView.setTextBackground(num);
        }
    };

    /**
     * Builds nine background preview buttons from assets, all sharing one LayoutParams object.
     * Sizes come from the screen width: with a width of 1080, the margin is 9, the height is 90
     * and the width is 90 * 190 / 94 = 181 in integer math. Horizontal margins are 18 and vertical
     * margins are 9.
     */
    void populateBackgrounds() {
        int rlen = 9;
        int margin = CollageSettings.screenWidth / 120;
        final LinearLayout.LayoutParams linearLayoutParam;
        linearLayoutParam = new LinearLayout.LayoutParams((CollageSettings.screenWidth / 12) * 190 / 94, (CollageSettings.screenWidth / 12));
        linearLayoutParam.setMargins(margin * 2, margin, margin * 2, margin);

        for (int i = 0; i < rlen; i++) {
            ImageButton button = new ImageButton(getActivity());
            String path = "images/ground/ground_" + i + "_preview.png";
            // Each preview image is decoded synchronously on the calling thread at a target size
            // of 80 by 80.
            button.setBackgroundDrawable(new BitmapDrawable(ImageLoader.getInstance().loadImageSync("assets://" + path, new ImageSize(80, 80))));
            textBgButtonsLayout.addView(button);

            button.setLayoutParams(linearLayoutParam);

            // The tag is the background index that backgroundClickListener reads back as an int.
            button.setTag(i);
            button.setOnClickListener(backgroundClickListener);
        }
    }

    /**
     * Removes the text being edited first, so confirming always replaces it. If the field is
     * empty, nothing is added back, which leaves the old text removed. The preview stays inactive
     * in mainTextLayout until this point; here it is switched to responsive and active.
     */
    public void onConfirmClicked(View v) {
        if (CollageSettings.currentTextView != null) CollageSettings.textContainer.removeView(CollageSettings.currentTextView);
        if (editText.getText().toString().length() > 0) {
            // The preview must leave its current parent before it can be added to another layout.
            // If textContainer is null, it is detached and not re-added.
            mainTextLayout.removeView(styledTextView);
            if (CollageSettings.textContainer != null) CollageSettings.textContainer.addView(styledTextView);
            styledTextView.setIsResponse(true);
            styledTextView.setActive(true);
        }
        // Hides the keyboard before the fragment is removed. The host is then chosen by the first
        // non-null static reference, checked in this order: main, blender, overlay.
        CollageSettings.setKeyboardVisible(getActivity(), editText, false);
        if (CollageSettings.mainActivity != null)
            CollageSettings.mainActivity.removeTextFragment();
        else if (CollageSettings.blenderActivity != null)
            CollageSettings.blenderActivity.removeEditFragment();
        else if (CollageSettings.overlayActivity != null)
            CollageSettings.overlayActivity.removeTextFragment();
    }

    /**
     * Tab buttons carry tags 0 to 4, assigned in onCreateView, and this listener passes the tag on
     * to showTypePanel.
     */
    OnClickListener typeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int num = (int) v.getTag();
            showTypePanel(num);
        }
    };

    /**
     * Clears every tab and hides every panel first, then selects one. Because of this, exactly one
     * tab is highlighted for 0 to 4, and any other value leaves everything deselected and hidden.
     * Tab 0 shows no panel and instead focuses the hidden EditText.
     */
    void showTypePanel(int num) {
        textTypeButton.setSelected(false);
        textFontButton.setSelected(false);
        textColorButton.setSelected(false);
        textShadowButton.setSelected(false);
        textBgButton.setSelected(false);

        textFontLayout.setVisibility(View.GONE);
        textColorLayout.setVisibility(View.GONE);
        textShadowLayout.setVisibility(View.GONE);
        textBgLayout.setVisibility(View.GONE);

        // The keyboard is only shown on the typing panel
        CollageSettings.setKeyboardVisible(getActivity(), editText, num == 0);

        switch (num) {
            case 0:
                textTypeButton.setSelected(true);
                editText.requestFocus();
                break;
            case 1:
                textFontButton.setSelected(true);
                textFontLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                textColorButton.setSelected(true);
                textColorLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                textShadowButton.setSelected(true);
                textShadowLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                textBgButton.setSelected(true);
                textBgLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The page-change callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }


    /**
     * The tag is an index into CollageSettings.fontFiles and fontNames, set per button in
     * instantiateItem.
     */
    OnClickListener fontClickListener = new OnClickListener() {
        public void onClick(View v) {
            int font = (int) v.getTag();
            styledTextView.setFont(font);
        }
    };

    /**
     * Pages the font list six per page. Each page is a font_one_page layout whose buttons are
     * filled from one slice of the font arrays.
     */
    private class FontPagerAdapter extends PagerAdapter {
        Context context;

        public FontPagerAdapter(Context c) {
            this.context = c;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself, so the object handed back here is that
            // view.
            container.removeView((View) object);
        }

        // Six fonts per page
        @Override
        public int getCount() {
            // Rounds up so a partial last page still gets a page. For 14 fonts, 14 / 6 = 2 and 14
            // % 6 = 2, so there are 3 pages; for 12 fonts there are exactly 2.
            int add = 1;
            if (CollageSettings.fontFiles.length % 6 == 0) add = 0;
            return CollageSettings.fontFiles.length / 6 + add;
        }

        @SuppressLint("WrongConstant")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The page is inflated without a parent and added to the container by hand at the end
            // of this method.
            View layout = inflater.inflate(
                    R.layout.font_one_page, null, false);

            Button btn0 = layout.findViewById(R.id.buttonFont0);
            Button btn1 = layout.findViewById(R.id.buttonFont1);
            Button btn2 = layout.findViewById(R.id.buttonFont2);
            Button btn3 = layout.findViewById(R.id.buttonFont3);
            Button btn4 = layout.findViewById(R.id.buttonFont4);
            Button btn5 = layout.findViewById(R.id.buttonFont5);

            // Page p covers font indices p * 6 to p * 6 + 5. On page 2, for example, btn0 to btn5
            // get indices 12 to 17. Each index is checked against fontFiles.length, so buttons
            // past the end keep their layout defaults with no tag or listener.
            int num = position * 6;
            if (num < CollageSettings.fontFiles.length) {
                btn0.setTag(num);
                // Index 0 is shown in the default typeface made bold instead of being loaded from
                // the fonts asset folder.
                if (num == 0)
                    btn0.setTypeface(null, Typeface.BOLD);
                else
                    btn0.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageSettings.fontFiles[num]));
                btn0.setText(CollageSettings.fontNames[num]);
                btn0.setOnClickListener(fontClickListener);
            }
            num++;
            if (num < CollageSettings.fontFiles.length) {
                btn1.setTag(num);
                btn1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                        "fonts/" + CollageSettings.fontFiles[num]));
                btn1.setText(CollageSettings.fontNames[num]);
                btn1.setOnClickListener(fontClickListener);
            }
            num++;
            if (num < CollageSettings.fontFiles.length) {
                btn2.setTag(num);
                btn2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageSettings.fontFiles[num]));
                btn2.setText(CollageSettings.fontNames[num]);
                btn2.setOnClickListener(fontClickListener);
            }
            num++;
            if (num < CollageSettings.fontFiles.length) {
                btn3.setTag(num);
                btn3.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageSettings.fontFiles[num]));
                btn3.setText(CollageSettings.fontNames[num]);
                btn3.setOnClickListener(fontClickListener);
            }
            num++;
            if (num < CollageSettings.fontFiles.length) {
                btn4.setTag(num);
                btn4.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageSettings.fontFiles[num]));
                btn4.setText(CollageSettings.fontNames[num]);
                btn4.setOnClickListener(fontClickListener);
            }
            num++;
            if (num < CollageSettings.fontFiles.length) {
                btn5.setTag(num);
                btn5.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageSettings.fontFiles[num]));
                btn5.setText(CollageSettings.fontNames[num]);
                btn5.setOnClickListener(fontClickListener);
            }

            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view and the key object are the same instance, so an identity check is
            // enough.
            return view == object;
        }
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Order matters here. Seek bar listeners are registered before styledTextView exists, so any
     * setProgress that runs earlier must come before its listener is attached. The preview is
     * created only near the end, and after that the style of the current text is copied in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.abm_fragment_text, container, false);

        textTypeButton = view.findViewById(R.id.imageButtonTextType);
        textFontButton = view.findViewById(R.id.imageButtonTextFont);
        textColorButton = view.findViewById(R.id.imageButtonTextColor);
        textShadowButton = view.findViewById(R.id.imageButtonTextShadow);
        textBgButton = view.findViewById(R.id.imageButtonTextBg);

        textFontLayout = view.findViewById(R.id.linearLayoutTextFont);
        textColorLayout = view.findViewById(R.id.linearLayoutTextColor);
        textShadowLayout = view.findViewById(R.id.linearLayoutTextShadow);
        textBgLayout = view.findViewById(R.id.linearLayoutTextBg);
        textBgButtonsLayout = view.findViewById(R.id.linearLayoutTextBgButtons);

        fontPager = view.findViewById(R.id.viewPagerTextFont);
        pagerIndicator = view.findViewById(R.id.pagerIndicatorTextFont);

        textColorSeekBar = view.findViewById(R.id.seekBarTextColor);
        textColorOpacitySeekBar = view.findViewById(R.id.seekBarTextColorOpacity);
        shadowColorSeekBar = view.findViewById(R.id.seekBarTextShadowColor);
        shadowOffsetSeekBar = view.findViewById(R.id.seekBarTextShadowOffset);
        textBgOpacitySeekBar = view.findViewById(R.id.seekBarTextBgOpacity);

        textColorTmpSeekBar = view.findViewById(R.id.seekBarTextColorTmp);
        shadowColorTmpSeekBar = view.findViewById(R.id.seekBarTextShadowColorTmp);

        // Every color bar gets a max of colors.length - 1, so any progress value is a valid index
        // into CollageSettings.colors.
        textColorTmpSeekBar.setMax(CollageSettings.colors.length - 1);
        shadowColorTmpSeekBar.setMax(CollageSettings.colors.length - 1);

        // The thumbless helper bars forward their progress to the visible color bars
        textColorTmpSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips the call when the visible bar already holds the same value.
                if (textColorSeekBar.getProgress() != progress) {
                    textColorSeekBar.setProgress(progress);
                }
            }
        });

        shadowColorTmpSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (shadowColorSeekBar.getProgress() != progress) {
                    shadowColorSeekBar.setProgress(progress);
                }
            }
        });

        // The empty_bg drawable replaces the thumb, leaving these bars as bare tracks.
        textColorTmpSeekBar.setThumb(getResources().getDrawable(R.drawable.empty_bg));
        shadowColorTmpSeekBar.setThumb(getResources().getDrawable(R.drawable.empty_bg));

        textColorSeekBar.setMax(CollageSettings.colors.length - 1);
        shadowColorSeekBar.setMax(CollageSettings.colors.length - 1);
        textColorSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb is rebuilt for each progress value, so it shows the selected palette
                // color.
                styledTextView.setTextColor(CollageSettings.colors[progress]);
                textColorSeekBar.setThumb(CollageSettings.getColorThumb(getResources(), progress));
            }
        });
        // Sets the starting thumb to palette entry 0 without firing the listener, because no
        // progress is set here.
        textColorSeekBar.setThumb(CollageSettings.getColorThumb(getResources(), 0));

        // Starts at full opacity. This runs before the listener is attached, while the preview is
        // still null.
        textColorOpacitySeekBar.setProgress(textColorOpacitySeekBar.getMax());
        textColorOpacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly onto 0 to 1; for example, a max of 100 and a progress of
                // 25 give 0.25.
                styledTextView.setTextAlpha((float) progress / textColorOpacitySeekBar.getMax());
            }
        });

        shadowColorSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                styledTextView.setShadowColor(CollageSettings.colors[progress]);
                shadowColorSeekBar.setThumb(CollageSettings.getColorThumb(getResources(), progress));
            }
        });
        shadowColorSeekBar.setThumb(CollageSettings.getColorThumb(getResources(), 0));

        // Starts at the midpoint, which maps to a shadow size of 0 when the max is even. This runs
        // before the listener is attached.
        shadowOffsetSeekBar.setProgress(shadowOffsetSeekBar.getMax() / 2);
        shadowOffsetSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress mapped to the range [1, -1]
                styledTextView.setShadowSize(-1 * (((float) progress / shadowOffsetSeekBar.getMax()) * 2.f - 1.f));
            }
        });

        // Sets the starting progress before the listener exists, so the preview's alpha is not
        // changed here.
        textBgOpacitySeekBar.setProgress(textColorOpacitySeekBar.getMax());
        textBgOpacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This sets the alpha of the whole preview view, unlike setTextAlpha above.
                styledTextView.setAlpha((float) progress / textBgOpacitySeekBar.getMax());
            }
        });

        editText = view.findViewById(R.id.edittextText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit copies the full field contents into the preview.
                styledTextView.setText(s.toString());
            }
        });

        // The field is fully transparent, so typed text is seen only through the preview.
        editText.setAlpha(0f);

        // Tags 0 to 4 match the cases in showTypePanel.
        textTypeButton.setSelected(true);
        textTypeButton.setOnClickListener(typeClickListener);
        textTypeButton.setTag(0);
        textFontButton.setOnClickListener(typeClickListener);
        textFontButton.setTag(1);
        textColorButton.setOnClickListener(typeClickListener);
        textColorButton.setTag(2);
        textShadowButton.setOnClickListener(typeClickListener);
        textShadowButton.setTag(3);
        textBgButton.setOnClickListener(typeClickListener);
        textBgButton.setTag(4);

        // The adapter uses the activity context to get an inflater, and the indicator takes its
        // dot count from this pager.
        fontPager.setAdapter(new FontPagerAdapter(getActivity()));
        pagerIndicator.setViewPager(fontPager);
        pagerIndicator.setBackgroundColor(getResources().getColor(R.color.color_title));
        pagerIndicator.setWeightSum(0f);

        // Must run after textBgButtonsLayout has been looked up above.
        populateBackgrounds();

        mainTextLayout = view.findViewById(R.id.relativeLayoutMainText);
        // The preview starts empty and non-responsive. It is made responsive only when moved on
        // confirm.
        styledTextView = new StickerView(getActivity(), "", 0);
        mainTextLayout.addView(styledTextView);
        styledTextView.setIsResponse(false);

        // Editing an existing text: copy its content and style
        if (CollageSettings.currentTextView != null) {
            // Setting the field fires onTextChanged, which already copies the text into the
            // preview; the next line sets it again directly.
            editText.setText(CollageSettings.currentTextView.getText());
            styledTextView.setText(CollageSettings.currentTextView.getText());
            styledTextView.setFont(CollageSettings.currentTextView.getFontNum());
            styledTextView.setTextAlpha(CollageSettings.currentTextView.getTextAlpha());
            styledTextView.setAlpha(CollageSettings.currentTextView.getMyAlpha());
            styledTextView.setTextColor(CollageSettings.currentTextView.getTextColor());
            styledTextView.setShadowAlpha(CollageSettings.currentTextView.getShadowAlpha());
            styledTextView.setShadowSize(CollageSettings.currentTextView.getShadowSize());
            styledTextView.setShadowColor(CollageSettings.currentTextView.getShadowColor());
            styledTextView.setTextBackground(CollageSettings.currentTextView.getTextBackground());
        }

        // Opens on the typing tab, which also requests focus and the keyboard.
        showTypePanel(0);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!CollageSettings.keyboardSuppressed) {
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            imgr.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
