/*
 * Start-up screen that, on API 23 and above, asks for whichever of four permissions are still
 * denied, then hands off to the navigation singleton after a two-second delay. The temp cache
 * folder is created only when nothing needed asking, when the platform is older, or when every
 * requested permission was granted. A refusal still leads to the hand-off, just without the cache
 * folder. The delay runs through a Handler message whose dispatch calls gotoHomepage.
 */
package com.valsadex.beautyapparatus.uirelated;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.WDApplication;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.ulike.mr.R;

import java.util.ArrayList;

public class InitFrameActivity extends BaseActivity
{
    private static final int GOTO_HOMEPAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initframe);
        SystemUtil.setStatusBarColor(this);
        checkPermission();
    }

    private void gotoHomepage()
    {
        // Starts the navigation singleton's init-frame activity with isDrops false, then finishes
        // this one so it leaves the back stack.
        MainFrameHandleInstance.getInstance().showInitFrameActivity(this, false);
        finish();
    }

    //需要处理的权限数据
    private ArrayList<String> needRPDatas;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this screen's request.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    private String[] needRequestPermissions =
            {
                    Manifest.permission.INTERNET,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    private void checkPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Kept in a field because onRequestPermissionsResult checks the answers against this
            // same list.
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0)
            {
                // The 2000 ms delay keeps this screen visible before navigating.
                mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
                WDApplication.getInstance().createTempCacheDir();
            }
            else
            {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
        else
        {
            //允许直接进入主页
            mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
            WDApplication.getInstance().createTempCacheDir();
        }
    }

    /**
     * Returns the permissions from needRequestPermissions that are currently denied, in array
     * order; an empty list means nothing has to be requested.
     */
    public ArrayList<String> checkAllPermissions()
    {
        ArrayList<String> needRequestDatas = new ArrayList<>();

        for (String permission : needRequestPermissions)
        {
            if (checkPermission(permission))
            {
                needRequestDatas.add(permission);
            }
        }

        return needRequestDatas;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission)
    {
        // True means denied, so a true result marks a permission that still needs asking.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
            {
                boolean isAllPass = true;

                // Stops at the first result that is both in needRPDatas and denied; for example,
                // camera granted and storage denied leaves isAllPass false.
                for (int i = 0; i < permissions.length; i++)
                {
                    String permissionResoult = permissions[i];

                    // The flag set by the inner loop is checked here, ending the outer scan on the
                    // next pass.
                    if (!isAllPass)
                    {
                        break;
                    }

                    for (String needPermission : needRPDatas)
                    {
                        //有不同意的权限
                        if (permissionResoult.equals(needPermission) && grantResults[i] == PackageManager.PERMISSION_DENIED)
                        {
                            isAllPass = false;
                            break;
                        }
                    }
                }

                if (isAllPass)
                {
                    mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
                    WDApplication.getInstance().createTempCacheDir();
                }
                else
                {
                    // A refusal still navigates after the same delay but skips creating the cache
                    // folder.
                    mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
                }
            }
            break;
        }
    }

    /**
     * Overrides dispatchMessage directly; only GOTO_HOMEPAGE is acted on, and other message codes
     * are ignored.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case GOTO_HOMEPAGE:
                    gotoHomepage();
                    break;
            }
        }
    };

}
