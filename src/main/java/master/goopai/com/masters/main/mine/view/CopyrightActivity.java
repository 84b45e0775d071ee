package master.goopai.com.masters.main.mine.view;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;

public class CopyrightActivity extends BaseTitleBarActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_copyright;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.copyright_information));
    }

    @Override
    public void initData() {

    }
}
