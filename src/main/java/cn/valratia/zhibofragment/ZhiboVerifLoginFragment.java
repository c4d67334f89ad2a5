package cn.valratia.zhibofragment;

/**
 * 手机号登录页, OtherLoginActivity 用这个名字打开 ZhiboLogFragment
 */
public class ZhiboVerifLoginFragment extends ZhiboLogFragment {
}
