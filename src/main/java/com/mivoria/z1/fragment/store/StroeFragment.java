/*
 * Shows a web page in a WebView with an address bar and, alongside it, scans the local network for
 * modules over UDP broadcast. onCreateView builds the broadcast listener and opens it only when
 * Wi-Fi is on. onStart sends the scan command, and each batch of replies is decoded by
 * decodePackets and stored by saveDevices. onDestroyView closes the broadcast, so udpBroadcast,
 * created in onCreateView, must exist before onStart uses it.
 */
package com.mivoria.z1.fragment.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFragment;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.net.UdpBroadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

public class StroeFragment extends BaseFragment {
    private View view;
    private TitleView mTitleView;//标题
    private EditText mAddressEdt;

    private WebView webView;

    public StroeFragment() {
        // Required empty public constructor
    }

    public static WebViewFragment newInstance() {
        WebViewFragment fragment = new WebViewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_stroe, container, false);
        // Replies arrive as a whole list of packets; each batch replaces mModules and overwrites
        // the stored device entries it covers.
        udpBroadcast = new UdpBroadcast(YsUdpPort, "") {
            @Override
            public void onReceived(List<DatagramPacket> packetList) {
                Log.i("ApConfigActivity111", "StroeFragment onReceived()");
                mModules = decodePackets(packetList);
                saveDevices(mModules);
            }
        };
        // When Wi-Fi is off the broadcast object is still created but not opened, and onStart and
        // onDestroyView still call it.
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            udpBroadcast.open();
        }
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        Log.i("NettyManager", "onStart");
        // The command is sent on every start, so coming back to this fragment triggers a fresh
        // scan.
        udpBroadcast.send(Utils.getCMDScanModules(getActivity()));
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.i("NettyManager", "onStop");
        super.onDestroyView();
        // Pairs with the open in onCreateView; a new broadcast object is built on the next
        // onCreateView.
        udpBroadcast.close();
    }

    private List<Module> mModules;
    private UdpBroadcast udpBroadcast;
    private static final int YsUdpPort = 48899;

    // 把收到的Packets转换为Module
    private List<Module> decodePackets(List<DatagramPacket> packetList) {
        // Packets whose text equals the scan command are skipped, exact duplicate payloads are
        // dropped, and only payloads that decode to a non-null Module are kept.
        List<String> datas = new ArrayList<String>();
        List<Module> modules = new ArrayList<Module>();
        // Ids start at 1 and advance only for kept modules; replies A, A, unparseable, B give A id
        // 1 and B id 2. The log prefix shows this counter, not the packet index.
        int i = 1;
        for (DatagramPacket packet : packetList) {
            String data = new String(packet.getData(), 0, packet.getLength());
            Log.i("NettyManager", i + ": " + data);
            if (data.equals(Utils.getCMDScanModules(getActivity()))) {
                // 发送的包
                continue;
            }

            boolean ignore = false;
            // Duplicates are found by string equality against every payload already accepted in
            // this batch.
            for (String s : datas) {
                if (s.equals(data)) {
                    ignore = true;
                    break;
                }
            }
            if (ignore) {
                continue;
            }

            datas.add(data);
            Module module = Utils.decodeBroadcast2Module(data);
            if (module != null) {
                module.setId(i);
                modules.add(module);
                i++;
            }
        }
        return modules;
    }

    private void saveDevices(final List<Module> moduleList) {
        // Each module is written under index-suffixed keys (id_0, ip_0, mac_0, moduleid_0, then
        // id_1 and so on) plus module_count. Keys count from 0 while module ids count from 1. An
        // empty list writes nothing, so earlier entries stay as they were.
        SharedPreferences pre = getContext().getSharedPreferences("module_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        int i = 0;

        if (moduleList.size() > 0) {
            for (Module modu : moduleList) {
                editor.putInt("id_" + i, modu.getId());
                editor.putString("ip_" + i, modu.getIp());
                editor.putString("mac_" + i, modu.getMac());
                editor.putString("moduleid_" + i, modu.getModuleID());
                i++;

                // Also records the module's ip under its mac through the shared preferences
                // helper.
                SharedpreferencesUtil.save(modu.getMac(), modu.getIp());
            }
            editor.putInt("module_count", moduleList.size());
            // commit writes synchronously, so the whole batch is stored when saveDevices returns.
            editor.commit();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view) {

        mTitleView = (TitleView) view.findViewById(R.id.title_strore);
        mTitleView.setHead(R.string.store_page);
        mTitleView.setHeadBackGone();
        mTitleView.setHeadFuntionGone();
        mTitleView.showBackGroud();

        mAddressEdt = (EditText) view.findViewById(R.id.addressEdt);
        View goBtn = view.findViewById(R.id.goBtn);
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is passed to the WebView exactly as entered, with no scheme
                // added.
                webView.loadUrl(mAddressEdt.getText().toString());
            }
        });

        webView = (WebView) view.findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDisplayZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // By loading the url itself and returning true, this client keeps every navigation inside
        // this WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // This start page is loaded again each time the view is created.
        webView.loadUrl("http://store.example/");
    }
}
