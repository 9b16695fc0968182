package jp.co.zenvanex.urlscheme;

public final class R {

    private R()
    {

    }
}
