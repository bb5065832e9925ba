/*
 * Loads community tab data from a JSON file into the caller's list and registers each street's id
 * and tid with UGCConstants.
 */
package com.calmeza.utils.helper;

import com.belvaren.modle.SqTabBean;
import com.belvaren.modle.StreetBean;
import com.belvaren.ui.App;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.calmeza.utils.UGCConstants;

import java.io.File;
import java.util.List;

public class CommunityDataHelper {
    /**
     * Nothing happens when parsing yields no beans. Otherwise the beans are appended and
     * helper.otherOperation runs before any tid is registered. Then every bean in the list,
     * including ones it already held, has its streets registered.
     */
    public static void dealwithData(File file,List<SqTabBean> sqTabBeenList,DealWithHelper helper) {
        String contentjson = App.getFileContent(file);
        List<SqTabBean> beans = FjsonUtil.parseArray(contentjson, SqTabBean.class);
        if (CommonUtils.havaValue(beans)){
            sqTabBeenList.addAll(beans);
            helper.otherOperation();
            for (SqTabBean sqTabBean:sqTabBeenList){
                List<StreetBean> streetBeanList=sqTabBean.getCommunity();
                for (StreetBean streetBean:streetBeanList){
                    UGCConstants.setCommunityBannerTid(streetBean.getId(), streetBean.getTid());
                }
            }
        }
    }

    public interface DealWithHelper{ void otherOperation();}

}
