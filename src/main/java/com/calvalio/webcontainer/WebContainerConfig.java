package com.calvalio.webcontainer;

import java.util.HashMap;
import java.util.Map;

public abstract class WebContainerConfig {

    public BusinessInfo businessInfo(){
        return new BusinessInfo() {};
    }

    public Object urlExtraParamsObject(){
        try {
            return Class.forName("com.calvalio.base.model.UpDataModel").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 需要在容器加载页面的时候，拼接到链接后面的参数
     * @return
     */
    public Map<String,String> extraParams(){
        return new HashMap<>();
    }

    /**
     * 对需要带入extraparams的链接进行白名单管理
     * @return
     */
    public boolean matchingWhiteUrlList(){
        return false;
    }

    /**
     * 是否自动携带extraParams
     * @return
     */
    public boolean autoCarryExtraParams(){
        return false;
    }

    /**
     * 是否显示导航条
     * @return
     */
    public boolean showToolbar(){
        return true;
    }

    /**
     * 容器宽度
     * @return
     */
    public int containerWidth(){
        return 0;
    }
    /**
     * 容器高度
     * @return
     */
    public int containerHeight(){
        return 0;
    }

    /**
     * 是否支持点击外部区域关闭,默认不支持
     * @return
     */
    public boolean enableClose(){
        return false;
    }

    /**
     * 容器大小模式,默认4
     * @return
     */
    public int sizeModel(){
        return 4;
    }
}
