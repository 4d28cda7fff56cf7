/*
 * Lets the user choose or type a security question with an answer, check that answer to get back
 * into password entry, or replace the stored question, depending on the "security_state" argument
 * (1 for setup with a password, 2 for answering, 9 or 10 for changing the question). Questions are
 * read through SecurityQuestionDao into an adapter, with one custom-question entry appended last.
 * The spinner is shown through handler message 2. A custom question is inserted on a worker
 * thread, which then sends message 3 to run saveQuestion. The "enter_mode" argument decides which
 * buttons show and how the host activity is finished.
 */
package com.alsatec.galleryvault.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.LockDatabase;
import com.alsatec.galleryvault.applock.pattern.LockSettings;
import com.alsatec.galleryvault.applock.pattern.KeyboardUtil;
import com.alsatec.galleryvault.applock.pattern.SecurityQuestion;
import com.alsatec.galleryvault.applock.pattern.SecurityQuestionDao;
import com.alsatec.galleryvault.applock.pattern.PatternFragment;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.widget.SuperSpinner;
import com.alsatec.tools_privacyspacy.utils.ActivityCollector;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import java.util.ArrayList;

/**
 * 创建安全问题，输入安全问题答案，找回密码
 */
public class SecurityFragment extends Fragment implements View.OnClickListener,
        UnlockActivity.BackHandler, SuperSpinner.PopStateListener {

    /**
     * Read from "enter_mode" (default 0). Modes 7 to 10 show the skip button. On skip, 6 and 7
     * save settings, 9 and 10 finish the activity, and others pop the back stack. After saving, 6
     * and 7 return RESULT_OK instead of opening HomeActivity.
     */
    private int enterMode;
    private String questionText;//安全问题文字

    private SuperSpinner questionSpinner;//spinner，选择安全问题
    /**
     * Filled by loadQuestions. Index i matches adapter position i for every stored question; the
     * extra last adapter position is the custom entry.
     */
    private ArrayList<SecurityQuestion> questions;//存储可选安全问题的列表
    private EditText questionInput;//spinner有个可定义安全问题项，对应定义问题的EditText
    private TextView hintText;//设置提示文字
    private TextView answerTitle;//回答问题文字的标题
    private EditText answerEdit;
    private Button submitButton;//提交按钮
    private Button omitButton;//跳过按钮

    private TextView questionTitle;//找回密码问题的标题
    private TextView setQuestionText;

    private QuestionAdapter adapter;
    /**
     * Set by a spinner pick, by saveCustomQuestion on its worker thread, or by saveQuestion's
     * fallback to the first stored question.
     */
    private SecurityQuestion selectedQuestion;
    /**
     * Non-null only when the fragment was created in state 1 with "security_password".
     */
    private String password;
    private Context context;

    /**
     * Stays 1 when no arguments are given. The code acts on 1, 2, 9 and 10.
     */
    private int currentState = 1;//问题状态，包括创建密码，选择问题等
    private Toast toast;
    /**
     * Replaced by the stored settings only in openDatabase, so in state 1 a fresh object is filled
     * and inserted.
     */
    private LockSettings lockSettings = LockSettings.create();
    /**
     * Stays 0 until a popup item is picked, so isAnswerCorrect then compares against the first
     * adapter item.
     */
    private int selectedPosition;
    private LockDatabase database;

    /**
     * One filter instance shared by the question and answer inputs, capping each at 10 characters.
     */
    private InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10);

    /**
     * Opens the spinner popup as if it were tapped. It is posted 300 ms after the keyboard is
     * hidden in onClick.
     */
    private Runnable clickSpinnerTask = new Runnable() {

        @Override
        public void run() {
            questionSpinner.performClick();
        }
    };

    private Handler handler;


    public SecurityFragment() {
        // Bound to the Looper of the thread that constructs the fragment. Message 2 shows the
        // spinner, message 3 runs saveQuestion, and any other value is only logged.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.w("SecurityFragment", "handleMessage: msg.what:" + msg.what);
                switch (msg.what) {

                    case 2:
                        showQuestionSpinner();
                        break;

                    case 3:
                        saveQuestion();
                        break;

                }

            }
        };

    }

    /**
     * 创建一个没有参数的fragment实例
     */
    public static SecurityFragment newInstance() {
        // No arguments are set, so onCreate keeps currentState at 1, enterMode at 0 and password
        // null.
        SecurityFragment f = new SecurityFragment();
        return f;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The password is only read in state 1, so skipAnswer and saveQuestion store a null
            // password in every other state.
            currentState = bundle.getInt("security_state");
            if (currentState == 1) {
                password = bundle.getString("security_password");
            }

            // Read in every state, unlike the password.
            enterMode = bundle.getInt("enter_mode", 0);
            Log.d("SecurityFragment", "onCreate: mCurrState:" + currentState
                    + " mCurrMode:" + enterMode);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d("SecurityFragment", "onCreateView: ");
        View v = inflater.inflate(R.layout.guard_question_layout, container,
            false);
        // The host activity. Later code casts it to Activity and UnlockActivity.
        context = getActivity();
        // Only state 2 opens the database and shows the answer views. State 1 relies on onResume
        // to get the database instance and keeps the empty LockSettings it starts with.
        if (currentState == 1) {
            setupViews(v);

        } else if (currentState == 2) {
            openDatabase();
            setupViews(v);
            setupAnswerViews(v);
        } else if (currentState == 9 ||
            currentState == 10) {
            Log.d("SecurityFragment", "onCreateView: 9,10");
            // Loads the stored settings, so saveQuestionAndFinish updates the existing record with
            // only the question fields changed.
            openDatabase();
            setupViews(v);

        }

        // Must exist before loadQuestions fills it. The spinner receives it later, when message 2
        // runs showQuestionSpinner.
        adapter = new QuestionAdapter(context);
        loadQuestions();
        // Registers this fragment so UnlockActivity can route back handling to handleBack.
        if (context instanceof UnlockActivity) {
            ((UnlockActivity) context).setBackHandler(this);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume, because state 1 never calls openDatabase and skipAnswer and
        // saveQuestion need a non-null database.
        database = LockDatabase.getInstance(context);
    }

    private void setupViews(View v) {
        questionTitle = (TextView) v.findViewById(R.id.txt_question_title);
        questionTitle.setText(getString(R.string.select_security_question_type));
        questionInput = (EditText) v.findViewById(R.id.edittext_question_input);
        // Clicks are counted by isDoubleClick; a second click within a second opens the question
        // popup.
        questionInput.setOnClickListener(this);

        questionInput.setFilters(new InputFilter[] { lengthFilter });


        hintText = (TextView) v.findViewById(R.id.txt_lock_hint);
        hintText.setText(getString(R.string.set_security_question));

        questionSpinner = (SuperSpinner) v.findViewById(R.id.question_spinner);

        // onPopStateChange later swaps this end drawable between up and down arrows.
        questionSpinner.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
            R.drawable.ic_menu_down, 0);
        questionSpinner.setOnPopItemClickListener(this);
        answerTitle = (TextView) v.findViewById(R.id.txt_answer_title);
        answerEdit = (EditText) v.findViewById(R.id.edittext_answer);

        answerEdit.setFilters(new InputFilter[] { lengthFilter });

        submitButton = (Button) v.findViewById(R.id.btn_submit_answer);
        submitButton.setOnClickListener(this);

        omitButton = (Button) v.findViewById(R.id.btn_omit_answer);
        omitButton.setOnClickListener(this);
        // Other modes leave the skip button in whatever visibility the layout gives it.
        if (enterMode == 7
                || enterMode == 8
                || enterMode == 9
                || enterMode == 10) {
            omitButton.setVisibility(View.VISIBLE);
        }

        answerEdit.requestFocus();
        KeyboardUtil.showSoftInput((Activity) context, answerEdit, 400);

    }

    /**
     * Used only in state 2, after setupViews. It replaces the hint with the answer prompt and
     * makes the txtview_seted_question view visible.
     */
    private void setupAnswerViews(View v) {
        questionTitle = (TextView) v.findViewById(R.id.txt_question_title);

        hintText = (TextView) v.findViewById(R.id.txt_lock_hint);
        hintText.setText(R.string.answer_question_title);
        showSetQuestionText(v);
        focusAnswerInput(v);

    }

    private void focusAnswerInput(View v) {
        answerEdit = (EditText) v.findViewById(R.id.edittext_answer);
        answerEdit.requestFocus();
        KeyboardUtil.showSoftInput((Activity) context, answerEdit, 400);

    }

    private void showSetQuestionText(View v) {
        setQuestionText = (TextView) v.findViewById(R.id.txtview_seted_question);
        setQuestionText.setVisibility(View.VISIBLE);
    }

    /**
     * Pops one entry off the given manager's back stack.
     */
    @Override
    public void handleBack(FragmentManager fm) {
        fm.popBackStack();
    }

    /**
     * Any exception from open or getLockSettings is logged and swallowed. The database field is
     * assigned even then, and lockSettings keeps its previous value if the read throws.
     */
    private void openDatabase() {
        Log.d("SecurityFragment", "openDataSource");
        database = LockDatabase.getInstance(context);
        try {
            database.open();
            lockSettings = database.getLockSettings();
        } catch (Exception e) {
            Log.e("SecurityFragment", "onPostExecute: ", e);
        }


    }

    /**
     * Runs on the calling thread. Showing the spinner is queued as message 2 and runs on a later
     * pass of the handler's Looper, after the adapter has been filled.
     */
    private void loadQuestions() {
        Log.d("SecurityFragment", "startLoadQuestionsTask: ");
        SecurityQuestionDao securityQuestionSource = new SecurityQuestionDao(
            context);
        securityQuestionSource.open();
        questions = securityQuestionSource.getAllQuestions();

        ArrayList<String> titles = buildQuestionList(questions);
        adapter.addAll(titles);
        handler.sendEmptyMessage(2);
    }


    /**
     * Example: stored questions A, B and C give [A, B, C, custom label], with the custom label at
     * index 3. An empty list gives only the label.
     */
    private ArrayList<String> buildQuestionList(
            ArrayList<SecurityQuestion> questionList) {
        ArrayList<String> titles = new ArrayList<String>();
        for (SecurityQuestion securityQuestion : questionList) {
            titles.add(securityQuestion.getQuestion());
        }
        String tips = getString(R.string.set_custom_question);
        titles.add(tips);
        return titles;
    }

    private void showQuestionSpinner() {
        questionSpinner.setAdapter(adapter);
        questionSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edittext_question_input:

                // The first click only records its time. The keyboard is hidden before the delayed
                // popup so the two do not overlap.
                if (isDoubleClick(v)) {
                    hideKeyboard();
                    questionSpinner.postDelayed(clickSpinnerTask, 300);
                }
                break;
            case R.id.btn_submit_answer:
                // States 9 and 10 save a replacement question; every other state goes through
                // submitAnswer.
                if (currentState == 9
                    || currentState == 10) {
                    submitNewQuestion();
                } else {
                    submitAnswer();
                }
                break;
            // Mode 8 falls into the last branch, which pops the back stack instead of finishing.
            case R.id.btn_omit_answer:
                if (enterMode == 6
                    || enterMode == 7) {
                    skipAnswer();
                } else if (enterMode == 9
                        || enterMode == 10) {

                    ((Activity) context).finish();

                }
                else{

                    getFragmentManager().popBackStack();

                }
                break;
        }

    }

    @Override
    public void onPopItemClick(SuperSpinner parent, int position, long id) {
        Log.d("SecurityFragment", "onPopItemClick," + "position=" + position);
        selectedPosition = position;
        // Picking the custom entry leaves selectedQuestion unchanged until saveCustomQuestion
        // replaces it.
        if (isCustomQuestion(position)) {
            showCustomInput();

        } else {
            questionInput.setVisibility(View.INVISIBLE);
            // Valid because the custom entry is the only adapter item past the end of questions.
            selectedQuestion = questions.get(position);
        }

    }

    @Override
    public void onPopStateChange(int state) {
        Log.d("dddd", "OnPopStateChange," + "state=" + state);
        Drawable drawable = null;
        // State 0 shows the up arrow and hides the answer widgets and keyboard. Any other value
        // restores the down arrow and shows them.
        if (state == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_menu_up);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_menu_down);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size first.
        int intrinsicHeight = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), intrinsicHeight);
        questionSpinner.setCompoundDrawables(null, null, drawable, null);
        updateVisibility(state);
    }

    private void updateVisibility(int state) {

        answerTitle
            .setVisibility(state == 0 ? View.INVISIBLE
                    : View.VISIBLE);
        answerEdit
            .setVisibility(state == 0 ? View.INVISIBLE
                    : View.VISIBLE);
        submitButton
            .setVisibility(state == 0 ? View.INVISIBLE
                    : View.VISIBLE);
        // The same modes that reveal the skip button in setupViews; other modes never toggle it.
        if (enterMode == 7
                || enterMode == 8
                || enterMode == 9
                || enterMode == 10) {
            omitButton
                .setVisibility(state == 0 ? View.INVISIBLE
                        : View.VISIBLE);
        }

        if (state == 0) {
            hideAnswerKeyboard();

        }
    }

    /**
     * Compares by text, so any stored question whose text equals the custom label also counts as
     * custom.
     */
    private boolean isCustomQuestion(int position) {
        CharSequence item = adapter.getItem(position);
        return item.equals(getString(R.string.set_custom_question));
    }

    private void showCustomInput() {
        // Clears the shown title so no stored question appears selected while a custom one is
        // typed.
        questionSpinner.setText("");
        questionInput.setVisibility(View.VISIBLE);
        KeyboardUtil.showSoftInput((Activity) context, questionInput, 500);
    }

    private void submitAnswer() {
        Log.d("SecurityFragment", "submitAnswerClicked: mCurrState:"
                + currentState);
        // States other than 1 and 2 do nothing here.
        switch (currentState) {
            case 1:

                // isCustomInputEmpty is true only when the custom box is visible and empty, so
                // with a stored question only the answer must be filled.
                if (!isAnswerEmpty() && !isCustomInputEmpty()) {
                    if (questionInput.isShown()) {
                        // A custom question has to be inserted first. saveQuestion then runs
                        // through message 3 once the new row's id is known.
                        saveCustomQuestion();
                    } else {
                        saveQuestion();
                    }
                } else {
                    showCannotSubmit();
                }

                break;
            case 2:

                if (isAnswerCorrect()) {
                    hideAnswerKeyboard();
                    Fragment fragment;

                    // Unlock mode 1 leads to PatternFragment and any other mode to
                    // DigitalFragment. Both receive enter_mode and retrieve_password set to true.
                    if (AppLockManager.getInstance().getUnlockMode(context) == 1) {
                        fragment = PatternFragment.newInstance();

                    } else {
                        fragment = DigitalFragment.newInstance();

                    }
                    Bundle args = new Bundle();
                    args.putInt("enter_mode", enterMode);
                    args.putBoolean("retrieve_password",
                        true);
                    fragment.setArguments(args);

                    ((UnlockActivity) context).showFragment(fragment,
                        "SecurityFragment");

                } else {
                    showToast(getString(R.string.answer_not_correct));
                }

                break;

            default:
                break;
        }

    }

    private boolean isCustomInputEmpty() {
        // isShown also requires every ancestor to be visible, not just the input itself.
        return questionInput.isShown()
                && questionInput.getText().toString().isEmpty();
    }

    private boolean isAnswerEmpty() {
        return answerEdit.getText().toString().isEmpty();
    }

    private void saveCustomQuestion() {
        // The insert runs off the calling thread, and only the message goes back through the
        // handler. If the insert returns -1, nothing further happens and no message is sent.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String input = questionInput.getText().toString();
                // Passes id 0; the real id is read back from the insert result and used to reload
                // the row.
                SecurityQuestion newQuestion = new SecurityQuestion(0,
                        input);

                SecurityQuestionDao securityQuestionSource = new SecurityQuestionDao(
                    context);
                securityQuestionSource.open();
                long id = securityQuestionSource.insertQuestion(newQuestion);
                if (id != -1) {
                    selectedQuestion = securityQuestionSource.getQuestionById(id);
                    handler.sendEmptyMessage(3);

                }

            }
        }).start();
    }

    /**
     * Uses the adapter text at selectedPosition, or the typed text if the last position is
     * selected. Both compares are exact String.equals. Example: stored "Pet?" and "rex" against a
     * selected "Pet?" with the answer "Rex" gives false.
     */
    private boolean isAnswerCorrect() {
        boolean result = false;
        String enteredAnswer = answerEdit.getText().toString();

        questionText = adapter.getItem(selectedPosition);

        if (selectedPosition == adapter.getCount() - 1) {
            questionText = questionInput.getText().toString();

        }

        // In state 2 these come from openDatabase. If loading failed, they are whatever
        // LockSettings.create() holds, and a null in either makes the result false.
        String storedQuestion = lockSettings.getQuestion();
        String storedAnswer = lockSettings.getAnswer();

        if (storedQuestion != null && storedAnswer != null) {
            Log.d("SecurityFragment", "IsCorrectAnswerForSecurtyQuestion: "
                    + "mQuestion=" + questionText);
            Log.d("SecurityFragment", "IsCorrectAnswerForSecurtyQuestion: "
                    + "mQuestion=" + setQuestionText.getText().toString());

            result = storedQuestion.equals(questionText)
                    && storedAnswer.equals(enteredAnswer);

        }

        return result;

    }

    private void submitNewQuestion() {

        // Same checks as state 1. saveQuestion then diverts to saveQuestionAndFinish, because the
        // state is 9 or 10.
        if (!isAnswerEmpty() && !isCustomInputEmpty()) {

            if (questionInput.isShown()) {
                saveCustomQuestion();
            } else {
                saveQuestion();

            }
        } else {
            showCannotSubmit();
        }
    }

    private void skipAnswer() {

        // Saves the password with no question or answer and leaves enabled set to false. Outside
        // state 1 the loaded password is kept.
        lockSettings
            .setRecoveryType(0);
        if (currentState == 1) {
            lockSettings.setPassword(password);
        }
        lockSettings.setEnabled(false);
        database.insertSettings(lockSettings);

        // Sets the same AppLockHelper flag that goHomeOrReturnResult sets for modes 6 and 7.
        AppLockHelper.setNeedLockUi(context, true);

        ((Activity) context).setResult(Activity.RESULT_OK);

        ((Activity) context).finish();


    }

    private void saveQuestion() {
        Log.d("SecurityFragment", "createNewUser mSelectedQuestion"
                + selectedQuestion);
        // With no pick, for example when the popup was never opened, the first stored question is
        // used. With no stored questions, the submit is refused.
        if (selectedQuestion == null) {
            if (questions == null || questions.size() == 0) {
                showCannotSubmit();
                return;
            }
            selectedQuestion = questions.get(0);

        }

        // States 9 and 10 stop here after updating the record. The steps below build and insert a
        // full record for setup.
        if (saveQuestionAndFinish()) {
            return;
        }

        lockSettings
            .setRecoveryType(0);
        lockSettings.setPassword(password);
        lockSettings.setQuestionId(selectedQuestion.getId());
        lockSettings.setQuestion(selectedQuestion.getQuestion());
        lockSettings.setAnswer(answerEdit.getText().toString());
        lockSettings.setEnabled(false);
        // Inserted with enabled false and the state 1 password, alongside the chosen question and
        // the typed answer.
        database.insertSettings(lockSettings);
        AppLockHelper.setHasAppQuestion(context, true);
        goHomeOrReturnResult();

    }

    /**
     * Only for states 9 and 10. It calls updateSettings on the loaded record, so the password and
     * other fields stay as loaded. Returning true tells saveQuestion to stop.
     */
    private boolean saveQuestionAndFinish() {
        if (currentState == 9
            || currentState == 10) {

            lockSettings.setQuestionId(selectedQuestion.getId());
            lockSettings.setQuestion(selectedQuestion.getQuestion());
            lockSettings.setAnswer(answerEdit.getText().toString());
            database.updateSettings(lockSettings);
            AppLockHelper.setHasAppQuestion(context, true);
            ((Activity) context).finish();
            return true;

        }
        return false;

    }

    /**
     * Modes 6 and 7 hand RESULT_OK back to the caller. Other modes start HomeActivity and call
     * ActivityCollector.removeSpecificActivities. The host activity is finished in both cases.
     */
    public void goHomeOrReturnResult() {
        Log.d("SecurityFragment", "launchMainActivity mCurrMode" + enterMode);

        if (enterMode == 6
                || enterMode == 7) {
            ((Activity) context).setResult(Activity.RESULT_OK);
            AppLockHelper.setNeedLockUi(context, true);
        } else {
            Intent intent = new Intent(context, HomeActivity.class);
            startActivity(intent);
            ActivityCollector.removeSpecificActivities();

        }
        ((Activity) context).finish();

    }

    private void showCannotSubmit() {
        Toast.makeText(context, R.string.cannot_submit_question,
            Toast.LENGTH_SHORT).show();
    }

    /**
     * Reuses one Toast, replacing its text, so repeated wrong answers do not queue a new toast
     * each time.
     */
    private void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);

        } else {
            toast.setText(str);
        }
        toast.show();
    }


    /**
     * The view's tag holds the last click time as a Long, and each click overwrites it. Example:
     * clicks at 5000 and 5800 give 800 < 1000, so true; a third click at 7000 gives 1200, so
     * false.
     */
    private boolean isDoubleClick(View v) {
        boolean doubleClick = false;
        Long now = System.currentTimeMillis();
        if (v.getTag() instanceof Long) {
            Long lastClick = (Long) v.getTag();
            long interval = now - lastClick;
            doubleClick = interval < 1000;
            v.setTag(now);
        } else {
            v.setTag(now);
        }
        return doubleClick;
    }

    /**
     * Built from a layout resource with no text view id, so ArrayAdapter needs that layout's root
     * to be a TextView.
     */
    private class QuestionAdapter extends ArrayAdapter<String> {

        public QuestionAdapter(Context context) {
            super(context, R.layout.question_item_layout);
        }
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from.
        if (((Activity) context).getCurrentFocus() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(

                        Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(
            ((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Unlike hideKeyboard, this always uses the answer field's window token, whatever view holds
     * focus.
     */
    private void hideAnswerKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(answerEdit.getWindowToken(),
            0);

    }
}
