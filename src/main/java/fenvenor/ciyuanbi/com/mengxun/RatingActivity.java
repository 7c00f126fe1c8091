/*
 * Lets a user score an Interest received through the starting intent on a 1–10 scale (half-star
 * steps on a RatingBar, doubled), shows a label matching that score, takes a comment of up to 160
 * characters and posts it. onCreate reads the Interest, fires a count request and wires the rating
 * bar. The remaining views, the sync checkbox and the comment watcher are set up by init only once
 * that request answers. The count in messages limits syncing: the label shows 5 minus it, and at
 * exactly 5 the checkbox is cleared and made unclickable. addRating sends the score, comment and
 * sync choice, then broadcasts success and closes.
 */
package fenvenor.ciyuanbi.com.mengxun;

import DataBase.JsonFormater;
import DataBase.JsonReader;

import Local_IO.AppUntil;

import Model.Interest;
import Model.RateNum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RatingActivity extends BaseActivity {



    /**
     * Cursor range captured in afterTextChanged and used to delete the character just typed when
     * the comment goes past MAX_WORDS_COUNT.
     */
    private int selectionStart;
    private int selectionEnd;

    /**
     * Labels for product scores, indexed 0–4 by getProductRateName; the two arrays below serve
     * getCharacterRateName and getIndustryRateName the same way.
     */
    private String[] product_tags = {"烂番", "无聊", "一般", "良心", "神作"};
    private String[] character_tags = {"黑", "厌恶", "路人", "厨", "本命"};
    private String[] industry_tags = {"黑", "厌恶", "路人", "厨", "死忠"};

    private RatingBar ratingBar;
    /**
     * Latest text from onTextChanged; afterTextChanged judges the length limit and the checkbox
     * state by it, spaces included.
     */
    private CharSequence typedText;

    private TextView tv_rating_title;

    private CheckBox checkBox;

    /**
     * Holds a fresh RateNum until the count request replaces it; init and the text watcher both
     * read its count.
     */
    private RateNum messages = new RateNum();

    private EditText editComment;

    private static final int MAX_WORDS_COUNT = 160;
    private TextView txtRateName;
    private TextView txtRateNumber;

    private Interest interest;
    private TextView num_rate;


    private int wordCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        recieveIntent();
        getnum();
        initRatingBar();
    }

    /**
     * init() runs once the count request answers, so the title, the remaining-sync label and the
     * comment watcher stay unset until then; after a failure the count reads as 0.
     */
    private void getnum() {
        JsonReader.post("Enjoy?type=33&callback=123456", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Replaces the default count with the server's; init runs after this so the
                // remaining-sync label and the checkbox see the new value.
                messages = JsonFormater.getRatenum(new String(responseBody));
                Log.i("getRatenum", "getRatenum" + JsonFormater.getRatenum(new String(responseBody)));
                init();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // init still runs on failure, so the screen becomes usable with the default count.
                init();
            }
        });
    }


    private void recieveIntent() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Expects the Interest under the "interest" extra; init, the rating listener and addRating
        // read its name, tag id or id.
        interest = (Interest) b.getSerializable("interest");
    }

    private void init() {
        tv_rating_title = (TextView) findViewById(R.id.tv_rating_title);
        num_rate = (TextView) findViewById(R.id.textview_num);
        checkBox = (CheckBox) findViewById(R.id.checkBox);


        Log.i("num_rate", "num_rate" + messages.getNum());


        tv_rating_title.setText(interest.getName());

        // For example, a count of 2 shows 3 remaining.
        num_rate.setText("今日剩余同步次数为:" + (5 - messages.getNum()) + "次");

        // Only an exact 5 locks the checkbox; the text watcher repeats this check on every edit
        // because its other branch would tick the box again.
        if (messages.getNum() == 5) {
            checkBox.setChecked(false);
            checkBox.setClickable(false);
        }

        txtRateName = (TextView) findViewById(R.id.txt_rating_name);

        txtRateNumber = (TextView) findViewById(R.id.txt_rate_number);


        // The initial label matches the 5-point score shown beside it; any tag id other than 1 or
        // 2 takes the industry labels here, whereas the rating listener handles only 3.
        if (interest.getTagId() == 1) {
            txtRateName.setText(getProductRateName(5));
        } else if (interest.getTagId() == 2) {
            txtRateName.setText(getCharacterRateName(5));
        } else {
            txtRateName.setText(getIndustryRateName(5));
        }

        txtRateNumber.setText("5分");


        final TextView txtWordCount = (TextView) findViewById(R.id.txt_word_count);
        editComment = (EditText) findViewById(R.id.editTxt_comment);
        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typedText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = s.toString();
                // The counter ignores spaces, but the 160 limit below checks typedText, which
                // includes them, so "a b" shows 2/160 while counting as 3.
                inputStr = inputStr.replaceAll(" ", "");
                txtWordCount.setText(inputStr.length() + "/" + MAX_WORDS_COUNT);


                selectionStart = editComment.getSelectionStart();
                selectionEnd = editComment.getSelectionEnd();
                // When an edit pushes the text past 160 characters, the span from the character
                // before the cursor to the selection end is removed, the text is reset and the
                // cursor moves back one place.
                if (typedText.length() > MAX_WORDS_COUNT) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    editComment.setText(s);
                    editComment.setSelection(tempSelection);
                }

                // The box is enabled and ticked only for comments of at least 4 characters while
                // the count is not 5; for example, "abc" unticks and locks it.
                if (typedText.length() < 4) {
                    checkBox.setChecked(false);
                    checkBox.setClickable(false);
                } else if (messages.getNum() == 5) {
                    checkBox.setChecked(false);
                    checkBox.setClickable(false);
                } else {
                    checkBox.setChecked(true);
                    checkBox.setClickable(true);
                }
            }
        });
    }

    private void initRatingBar() {
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        final TextView txtRatingName = (TextView) findViewById(R.id.txt_rating_name);
        final TextView txtRating = (TextView) findViewById(R.id.txt_rate_number);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings below one star snap back to half a star and show 1分, so the lowest score
                // addRating sends is 1.
                if (rating < 1.0f) {
                    ratingBar.setRating(0.5f);
                    txtRating.setText("1分");
                } else {
                    // Shows twice the star value as a float, so 3.5 stars displays 7.0分.
                    txtRating.setText(rating * 2 + "分");
                }

                // Score from the rating argument, truncated to an int; for example, 3.5 stars
                // gives 7.
                int currRating = (int) (rating * 2);
                // Tag ids other than 1–3 leave the label unchanged.
                switch (interest.getTagId()) {
                    case 1:
                        txtRatingName.setText(getProductRateName(currRating));
                        break;
                    case 2:
                        txtRatingName.setText(getCharacterRateName(currRating));
                        break;
                    case 3:
                        txtRatingName.setText(getIndustryRateName(currRating));
                        break;
                }
            }
        });
    }

    /**
     * Maps a 1–10 score to a product label: 1 to index 0, 2–4 to 1, 5–7 to 2, 8–9 to 3 and 10 to
     * 4; any other value falls back to index 0.
     */
    private String getProductRateName(int num) {
        String name;
        switch (num) {
            case 1:
                name = product_tags[0];
                break;
            case 2:
                name = product_tags[1];
                break;
            case 3:
                name = product_tags[1];
                break;
            case 4:
                name = product_tags[1];
                break;
            case 5:
                name = product_tags[2];
                break;
            case 6:
                name = product_tags[2];
                break;
            case 7:
                name = product_tags[2];
                break;
            case 8:
                name = product_tags[3];
                break;
            case 9:
                name = product_tags[3];
                break;
            case 10:
                name = product_tags[4];
                break;
            default:
                name = product_tags[0];
                break;
        }
        return name;
    }

    /**
     * Character labels by score: 1 to index 0, 2–3 to 1, 4–6 to 2, 7–9 to 3 and 10 to 4; scores
     * outside 1–10 keep the "暂无" default.
     */
    private String getCharacterRateName(int num) {
        String name = "暂无";
        switch (num) {
            case 1:
                name = character_tags[0];
                break;
            case 2:
                name = character_tags[1];
                break;
            case 3:
                name = character_tags[1];
                break;
            case 4:
                name = character_tags[2];
                break;
            case 5:
                name = character_tags[2];
                break;
            case 6:
                name = character_tags[2];
                break;
            case 7:
                name = character_tags[3];
                break;
            case 8:
                name = character_tags[3];
                break;
            case 9:
                name = character_tags[3];
                break;
            case 10:
                name = character_tags[4];
                break;
        }
        return name;
    }

    /**
     * Same banding as getCharacterRateName, over industry_tags, with the same "暂无" fallback.
     */
    private String getIndustryRateName(int num) {
        String name = "暂无";
        switch (num) {
            case 1:
                name = industry_tags[0];
                break;
            case 2:
                name = industry_tags[1];
                break;
            case 3:
                name = industry_tags[1];
                break;
            case 4:
                name = industry_tags[2];
                break;
            case 5:
                name = industry_tags[2];
                break;
            case 6:
                name = industry_tags[2];
                break;
            case 7:
                name = industry_tags[3];
                break;
            case 8:
                name = industry_tags[3];
                break;
            case 9:
                name = industry_tags[3];
                break;
            case 10:
                name = industry_tags[4];
                break;
        }
        return name;
    }

    /**
     * Posts the rating as request type 32; it reads editComment and checkBox, which init assigns
     * only after the count request has answered.
     */
    public void addRating(View v) {
        RequestParams params = new RequestParams();
        params.add("type", "32");
        params.add("enjoytype", interest.getTagId() + "");
        params.add("enjoyid", interest.getId() + "");
        // Stars doubled and truncated; for example, 4.5 stars sends 9.
        params.add("score", (int) (ratingBar.getRating() * 2) + "");
        // The comment gets a leading space before AppUntil.toUnicode escapes it.
        params.add("comment", AppUntil.toUnicode(" " + editComment.getText().toString()));
        params.add("callback", "123456");

        // A ticked box sends forward=0 and an unticked one sends 1.
        if (checkBox.isChecked()) {
            params.add("forward", "0");
        } else {
            params.add("forward", "1");
        }

        JsonReader.post("Enjoy?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Broadcasts the interest id under the RATING_COMMENT_SUCCESS action so receivers
                // can react, then closes the screen.
                Intent intent = new Intent("RATING_COMMENT_SUCCESS");
                intent.putExtra("id", interest.getId());
                sendBroadcast(intent);

                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    Log.i("RatingActivity", new String(responseBody));
                }
                // On failure the screen stays open with its input, so the user can send again.
                Toast.makeText(RatingActivity.this, "请求失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void back(View v) {
        finish();
    }


}
