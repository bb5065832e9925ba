/*
 * Shows one magazine article in a WebView on the host pager's second page, with praise and comment
 * counts beneath it. MagazineActivity calls init when that page is selected. init reads the chosen
 * article from the activity, builds a detail presenter and a state-number presenter for its id,
 * loads the article page and requests the counts. Results come back through the two view
 * interfaces: onSuccess fills both counts, onSuccuss replaces only the praise count, and onFailed
 * shows the error. The WebView is paused and resumed with the fragment, and any presenters are
 * released in onDestroy.
 */
package com.belvaren.ui.fragments.magazine;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valnevo.R;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineArticleBean;
import com.belvaren.ui.fragments.magazine.presenter.MagazineDetailPresenter;
import com.belvaren.ui.fragments.magazine.presenter.StateNumberPresenter;
import com.belvaren.ui.fragments.magazine.view.IMagazineDetailView;
import com.belvaren.ui.fragments.magazine.view.IStateNumView;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.InvocationTargetException;

public class MagazineDetailFragment extends BaseFragment implements IMagazineDetailView, IStateNumView {

    @ViewInject(R.id.magazine_wv_pb)
    private NumberProgressBar magazine_wv_pb;

    @ViewInject(R.id.webview_detail)
    private WebView webview_detail;

    @ViewInject(R.id.textview_detail_praise)
    private TextView textview_detail_praise;

    @ViewInject(R.id.textview_detail_comment)
    private TextView textview_detail_comment;
    private MagazineDetailPresenter mDetailpresenter;
    private StateNumberPresenter spresenter;

    public MagazineDetailFragment() {
        // Starting empty guarantees that the first init never matches and always loads.
        loadedUrl="";
    }
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zjma_activity_detail, container,
                false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebSettings s = webview_detail.getSettings();
        s.setJavaScriptEnabled(true);// 支持js
        s.setAllowFileAccessFromFileURLs(true);
        s.setGeolocationEnabled(true);// 启用地理定位
        // Network state is read only once, here. When online, pages use normal caching; when
        // offline, a cached copy is preferred before the network.
        if (MyCommonUtil.isNetworkConnected(activity)) {
            s.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        s.setAllowFileAccess(true);
        webview_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts itself, so links inside
                // the article do nothing. The loadUrl call in init is not affected.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                magazine_wv_pb.setVisibility(View.GONE);
                // sendReadAtical fires on each finished page load, reloads included.
                EventUtils.sendReadAtical(activity);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                                        final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                magazine_wv_pb.setVisibility(View.GONE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(final WebView view,
                                           SslErrorHandler handler, SslError error) {
                // The inherited behaviour cancels the load when there is an SSL error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        webview_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                magazine_wv_pb.setVisibility(View.VISIBLE);
                magazine_wv_pb.setProgress(newProgress);
                // The bar hides above 95, so it goes away just before 100. Each update first makes
                // it visible, so it reappears on any later load.
                if (newProgress > 95) {
                    magazine_wv_pb.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(final WebView view, final String url, final String message,
                                     final JsResult result) {
                // Alerts become toasts. Cancelling the result and returning true marks the alert
                // as handled, so no native dialog appears and the script continues.
                TUtils.toast(message);
                result.cancel();
                return true;
            }
        });
    }
    /**
     * URL last loaded, compared in init so that selecting page 1 again for the same article
     * neither reloads nor rebuilds the presenters.
     */
    private String loadedUrl;//记录已加载的内容，防止重复加载
    /**
     * 初始化
     */
    public void init() {
        // The URL is a fixed article-view prefix plus the article id. For example, id 42 ends in
        // /id/42, and selecting article 42 again skips this whole block.
        if (!loadedUrl.equals("https://magazine.example/api.php?s=/Magazine/api/api/article_view/id/" + ((MagazineActivity) activity).getAticalBean().getId())) {
            ZJMA_MagazineArticleBean bean = ((MagazineActivity) activity).getAticalBean();
            // Presenters are rebuilt for each new article, so praise and count requests use the
            // current id.
            mDetailpresenter = new MagazineDetailPresenter(this, bean.getId());
            spresenter = new StateNumberPresenter(this, bean.getId());
            LogUtils.i("-->" + "https://magazine.example/api.php?s=/Magazine/api/api/article_view/id/" + ((MagazineActivity) activity).getAticalBean().getId());
            webview_detail.loadUrl("https://magazine.example/api.php?s=/Magazine/api/api/article_view/id/" + ((MagazineActivity) activity).getAticalBean().getId());
            loadedUrl="https://magazine.example/api.php?s=/Magazine/api/api/article_view/id/" + ((MagazineActivity) activity).getAticalBean().getId();
            spresenter.getStateNum();
        }
    }

    @OnClick({R.id.linearlayout_detail_praise, R.id.linearlayout_detail_comment})
    private void onclic(final View view) {
        switch (view.getId()) {
            case R.id.linearlayout_detail_praise://点赞
                // Praise does nothing until init has built the presenter.
                if (mDetailpresenter != null) {
                    mDetailpresenter.doPraise(activity);
                }
                break;
            case R.id.linearlayout_detail_comment://评论
                ((MagazineActivity) activity).toComment();
                break;
        }
    }

    @Override
    public void onSuccuss(final String t, final boolean isRefresh) {
        textview_detail_praise.setText(t);
    }

    @Override
    public void onFailed(final String error) {
        TUtils.toast(error);
    }

    @Override
    public void onPause() {
        try {
            // The reflective call and its catches mean that any failure to pause the WebView is
            // only logged, and the fragment's own pause still runs.
            webview_detail.getClass().getMethod("onPause").invoke(webview_detail, (Object[]) null);
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // super runs first here, the reverse of onPause, so the WebView resumes after the
            // fragment.
            webview_detail.getClass().getMethod("onResume").invoke(webview_detail, (Object[]) null);
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(CommentsCountBean ccBean) {
        // Appending "" hands setText text; a bare int would be read as a resource id.
        textview_detail_praise.setText(ccBean.getP_num() + "");
        textview_detail_comment.setText(ccBean.getC_num() + "");
    }

    @Override
    public void onDestroy() {
        // Both presenters exist only after init has run, hence the null checks.
        if(spresenter!=null)
            spresenter.onDestry();
        if(mDetailpresenter!=null)
            mDetailpresenter.onDestry();
        super.onDestroy();
    }
}
