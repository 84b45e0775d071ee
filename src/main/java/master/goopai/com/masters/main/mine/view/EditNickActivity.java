/*
 * Lets the user edit their nickname and publish the change. start passes the current nickname as
 * an extra, and initListeners puts it in the field with the cursor at the end. A text watcher
 * turns on the title bar save button only when the text is non-empty and differs from that
 * nickname. Typed input passes a character filter and a ten-character limit. Saving trims the
 * text, warns if it is empty, posts a CHANGE_NICK event on the default EventBus only if the name
 * changed, and closes the screen.
 */
package master.goopai.com.masters.main.mine.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.regex.Pattern;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.main.mine.model.MessageEvent;
import master.goopai.com.masters.views.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 */
public class EditNickActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private EditText nickEdit;
    private ImageView clearButton;
    /**
     * Nickname passed in by start; it may be null or empty, in which case the field starts blank.
     */
    private String originalNick;

    /**
     * Matches characters in the listed surrogate and symbol ranges plus ASCII and full-width
     * punctuation; any match rejects the input in the filter below.
     */
    private Pattern illegalCharPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]" +
            "|[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", Pattern.UNICODE_CASE
            | Pattern.CASE_INSENSITIVE);


    public static void start(Context context, String nickName) {
        Intent intent = new Intent(context, EditNickActivity.class);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }

    private void saveNick() {
        // Trimmed here but not in the watcher, so a name of only spaces enables the save button,
        // yet saving it trims to empty and shows the warning dialog.
        String newNickName = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newNickName)) {
            showEmptyNickDialog();
        } else {
            // An unchanged name closes the screen without posting an event.
            if (!TextUtils.equals(newNickName, originalNick)) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.CHANGE_NICK, newNickName));
            }
            finish();
        }

    }

    private void showEmptyNickDialog() {
        // The dialog only informs; the screen stays open for another attempt.
        new CommonDialog(this, getString(R.string.please_input_nickname), "确认", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }
        }).showDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_edit_nick;
    }

    @Override
    public void initViews() {
        nickEdit = (EditText) findViewById(R.id.edNick);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        nickEdit.setHint(R.string.input_1_10_len_nickname);
        //输入法过滤特殊字符
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects the whole inserted chunk, not just the bad character: pasting "ab!"
                // inserts nothing, while returning null keeps the input unchanged.
                if (illegalCharPattern.matcher(source).find()) {
                    return "";
                }
                return null;
            }
        };
        // The character filter runs first, then the length filter caps the text at 10 UTF-16
        // characters.
        nickEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(10)});
    }

    @Override
    public void initListeners() {
        originalNick = getIntent().getStringExtra("nickName");
        if (!TextUtils.isEmpty(originalNick)) {
            nickEdit.setText(originalNick);
            // Places the cursor after the existing name so typing appends to it.
            nickEdit.setSelection(nickEdit.length());
        }
    }

    @Override
    public void initData() {
        clearButton.setOnClickListener(this);
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is disabled while the text is empty or still the original
                // nickname.
                if (TextUtils.isEmpty(s) || TextUtils.equals(s, originalNick)) {
                    setRightClickable(false);
                } else {
                    setRightClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the field triggers the watcher, which disables the save button for
                // empty text.
                nickEdit.setText("");
                break;
        }
    }

    @Override
    protected void initTitleBarListener() {
        super.initTitleBarListener();
        setTitle(getString(R.string.nickname));
        setRightText(getString(R.string.save));
        setLeftText("取消");
        // Save goes through a throttled listener before saveNick runs.
        setRightClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                saveNick();
            }
        });
    }

}
