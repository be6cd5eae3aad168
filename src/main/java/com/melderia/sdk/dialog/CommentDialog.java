/*
 * Shows a five-cell rating grid and records the user's choice through SdkManager. Tapping a cell
 * copies its position into selectedLevel and into the adapter's highlight. Submit then branches on
 * that level: the two highest cells also open the configured link, any chosen level is saved, and
 * one report request is sent while the delivered flag is still unset. The HTTP client calls back
 * into onSuccess, which sets that flag on code 1 and closes the dialog, or into onFailure, which
 * only logs. Cancel stores a level of 0 and closes without a request.
 */
package com.melderia.sdk.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter.ReputationAdapter;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.UrlOpener;

/**
 * 好评提醒页面
 */
public class CommentDialog extends BaseDialogFragment implements View.OnClickListener, Callback<String> {

    private Button cancelButton;
    private Button okButton;
    private GridView gridView;
    /**
     * Shares its public selectedPosition with the grid click handler, which writes it directly and
     * then asks for a redraw.
     */
    private ReputationAdapter adapter;
    /**
     * Holds one label per grid cell; a cell's position doubles as the rating that gets stored.
     */
    private List<String> items = new ArrayList<>();
    //选择的评分，-1 为未选择
    private int selectedLevel = -1;
    //请求类
    private HttpClient<String> requestSender;

    @Override
    public String getLayoutName() {
        return "diacriticalbeast";
    }

    @Override
    public void initViews(View view) {
        // Built from the activity with this dialog as its Callback, so the response to the report
        // request made here arrives in onSuccess or onFailure.
        requestSender = new HttpClientImpl(activity, this);
        cancelButton = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_comment_cancel"));
        okButton = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_comment_ok"));
        gridView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_comment_gridview"));
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Adds the labels "0" to "4", giving five cells whose positions 0–4 are the possible
        // levels.
        for (int i = 0; i < 5; i++) {
            items.add(i + "");
        }
        adapter = new ReputationAdapter(activity, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the adapter highlight and selectedLevel take the raw 0-based position, so
                // tapping the third cell stores 2.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                selectedLevel = position;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            //关闭
            //记录好评状态为0
            SdkManager.getInstance().setCommentLevel(activity, "ybnhmCommentLevelKey", 0);
            dismiss();
        } else if (v == okButton) {
            //提交
            onSubmit();
        }
    }

    /**
     * 提交
     */
    private void onSubmit() {
        // Levels 3 and 4, the last two cells, also open the link from the user config before
        // saving. Levels 0 to 2 only save. A level of -1 means no cell was tapped, so a toast asks
        // for a rating and the dialog stays open.
        if (selectedLevel > 2) {
            //并打开配置的链接
            UrlOpener.openUrl(activity, SdkManager.getInstance().getUserConfig().getLinkUrl());
            saveRating();
        } else if (selectedLevel >= 0 && selectedLevel <= 2) {
            //不打开链接
            saveRating();
        } else {
            //没有选择星级
            Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_please_rate_us"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存用户评分
     */
    private void saveRating() {
        //保存用户评分
        SdkManager.getInstance().setCommentLevel(activity, "ybnhmCommentLevelKey", selectedLevel);
        // The report is sent only while the delivered flag is unset. onSuccess sets the flag on
        // code 1, so later ratings just dismiss.
        boolean commentGoods = SdkManager.getInstance().hasDeliveredGoods(activity, "ybnhmCommentIHaveDeliverGoodsKey");
        if (commentGoods) {
            dismiss();
        } else {
            //如果用户没有提交过交货
            DialogManager.getInstance().showLoading();
            // The report carries no parameters; an empty map is still handed to the client.
            Map<String, String> params = new HashMap<>();
            requestSender.request("", "sdk/favorableCommentReport", params);
        }
    }

    @Override
    public void onSuccess(String type, String result) {
        try {
            LogUtil.debug("comment result=" + result);
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when "code" is absent, which takes the else branch and toasts msg, an
            // empty string if "msg" is absent.
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 1) {
                SdkManager.getInstance().setCommentDeliverGoods(activity, "ybnhmCommentIHaveDeliverGoodsKey", true);
            } else {
                ToastUtil.show(activity, msg);
            }
            // Any response that parses closes the dialog, whatever its code; only a JSONException
            // leaves it open after printing the trace.
            dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String type, ErrorInfo errorInfo) {
        // Failures are only logged. The dialog stays open and the delivered flag stays unset, so
        // another submit sends the report again.
        LogUtil.debug("comment type=" + type + " code" + errorInfo.getCode() + " msg=" + errorInfo.getMsg());
    }
}
