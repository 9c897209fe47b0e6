/*
 * Fragment that shows one web page through AgentWeb. getInstance puts the URL into the arguments
 * and onCreateView inflates a layout holding a container. onViewCreated then builds the AgentWeb
 * inside that container with its chrome client and UI controller, injects the "android" JavaScript
 * object and loads the URL. Key presses that the host passes to onFragmentKeyDown are handed to
 * AgentWeb, which decides whether it consumed them.
 */
package com.cyvinex.base.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.just.agentweb.core.AgentWeb;
import com.cyvinex.views.R;

/**
 * 承载网页的Fragment
 */
public class AgentWebFragment extends Fragment implements FragmentKeyDown {
    /**
     * Argument key under which getInstance stores the URL that onViewCreated loads.
     */
    public static final String URL_KEY = "url_key";

    private AgentWeb mAgentWeb;

    /**
     * The URL travels in the arguments Bundle rather than a constructor parameter, so it survives
     * when the system recreates the fragment.
     */
    public static AgentWebFragment getInstance(String url) {
        AgentWebFragment fragment = new AgentWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agentweb, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(view.findViewById(R.id.agent_web_container), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useMiddlewareWebChrome(new MiddlewareChromeClient())
                .setAgentWebUIController(new UIController(getActivity()))
                .createAgentWeb();
        // 注入js对象 window.android，需要先有mAgentWeb
        mAgentWeb.addJavascriptInterface("android", new AndroidInterface(mAgentWeb, getActivity()))
                .go(getArguments().getString(URL_KEY));
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Call this only after onViewCreated, because mAgentWeb is first set there.
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }
}
