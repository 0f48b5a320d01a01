/*
 * Shows one poem fetched by the id passed in the launching intent: its title, an author line, the
 * body text, and a tip panel that three tabs switch between three HTML fields of the loaded
 * detail. onCreate binds the views, wires the tabs and the back button, then calls loadDetail. The
 * success callback of loadDetail parses the response into poetryDetail and calls showDetail. The
 * tab listener and showDetail both read poetryDetail, so the panel cannot change until a load
 * succeeds. The request's subscription is kept so that onDestroy can dispose it.
 */
package com.alreren.poetry.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alreren.poetry.R;
import com.alreren.poetry.net.ApiSubscriber;
import com.alreren.poetry.net.PoetryRequests;
import com.alreren.poetry.net.ResponseCallback;
import com.alreren.poetry.model.PoetryDetail;
import com.alreren.poetry.ui.toast.ToastDialog;
import com.alreren.poetry.widgets.PoetryTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoetryDetailActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView authorView;
    private PoetryTextView poetryTextView;
    private TextView yiTab;
    private TextView shiTab;
    private TextView shangTab;
    private TextView tipTitleView;
    private TextView tipContentView;
    private PoetryDetail poetryDetail;
    private ToastDialog loadingDialog;
    private String id;
    private Disposable disposable;

    /**
     * Reads poetryDetail, which is set only by a successful load; until then a tap does nothing.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (poetryDetail == null) {
                return;
            }
            // All three tabs go back to the black background so only the tapped one ends up red.
            yiTab.setBackgroundResource(R.drawable.bg_circle_black);
            shiTab.setBackgroundResource(R.drawable.bg_circle_black);
            shangTab.setBackgroundResource(R.drawable.bg_circle_black);

            // Without this, the new text would open at the previous text's scroll offset.
            tipContentView.scrollTo(0, 0);

            switch (v.getId()) {
                case R.id.tv_yi:
                    yiTab.setBackgroundResource(R.drawable.bg_circle_red);
                    tipTitleView.setText("译文:");
                    // Html.fromHtml turns the field's markup into styled text instead of showing
                    // the tags.
                    tipContentView.setText(Html.fromHtml(poetryDetail.getYiwen()));
                    break;
                case R.id.tv_shi:
                    shiTab.setBackgroundResource(R.drawable.bg_circle_red);
                    tipTitleView.setText("注释:");
                    tipContentView.setText(Html.fromHtml(poetryDetail.getZhushi()));
                    break;
                case R.id.tv_shang:
                    shangTab.setBackgroundResource(R.drawable.bg_circle_red);
                    tipTitleView.setText("赏析:");
                    tipContentView.setText(Html.fromHtml(poetryDetail.getShangxi()));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_detail);

        loadingDialog = new ToastDialog(this);
        // The id extra is read once here and used by loadDetail; a missing extra leaves it null.
        id = getIntent().getStringExtra("id");

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        authorView = findViewById(R.id.tv_author);
        poetryTextView = findViewById(R.id.tv_text);
        yiTab = findViewById(R.id.tv_yi);
        shiTab = findViewById(R.id.tv_shi);
        shangTab = findViewById(R.id.tv_shang);
        tipTitleView = findViewById(R.id.tv_tip);
        tipContentView = findViewById(R.id.tv_tip_content);

        // ScrollingMovementMethod lets these TextViews scroll their own text when it is taller
        // than the view.
        poetryTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipContentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        yiTab.setOnClickListener(tabClickListener);
        shiTab.setOnClickListener(tabClickListener);
        shangTab.setOnClickListener(tabClickListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last because its callbacks write to the views bound above.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable is still null if no subscription was handed over before the activity was
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void loadDetail() {
        // The dialog is dismissed in both onSuccess and onFailure, whether or not parsing worked.
        loadingDialog.show();

        PoetryRequests.loadById(id, new ApiSubscriber(new ResponseCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                PoetryDetailActivity.this.disposable = disposable;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("info", result);
                try {
                    // The response must be an object whose "data" is an array. Its first element,
                    // read as a string, is parsed by Gson into PoetryDetail. A missing key or an
                    // empty array throws JSONException, which leaves poetryDetail null, so the
                    // tabs stay inert.
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("data");
                    String data = array.getString(0);

                    Gson gson = new Gson();
                    poetryDetail = gson.fromJson(data, PoetryDetail.class);
                    showDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingDialog.dismiss();
            }
        }));
    }

    private void showDetail() {
        titleView.setText(poetryDetail.getDtitle());
        // Every "代" is removed from the era before the writer is appended after a space. For
        // example, "宋代" becomes "宋", giving "宋 " followed by the writer.
        authorView.setText(poetryDetail.getNchaodai().replace("代", "")
                + " " + poetryDetail.getWriter());
        poetryTextView.setText(formatText(poetryDetail.getNewstext()));
        // The tip panel starts with the getYiwen text, the same text the tv_yi tab shows.
        tipContentView.setText(Html.fromHtml(poetryDetail.getYiwen()));
    }

    private String formatText(String text) {
        // Order matters. All whitespace, existing line breaks included, is dropped first, then
        // "<br/>" becomes a newline, then any remaining tag is removed. Dropping whitespace before
        // inserting the newlines keeps those newlines. It also turns "<br />" into "<br/>", so
        // that form becomes a line break too. For example, "a <br /> b<p>c</p>" becomes
        // "a<br/>b<p>c</p>", then "a\nb<p>c</p>", then "a\nbc".
        Pattern pattern = Pattern.compile("\\s*|\t|\r", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);

        String result = matcher.replaceAll("");

        result = result.replace("<br/>", "\n");

        pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(result);
        result = matcher.replaceAll("");

        return result;
    }
}
