/*
 * Fetches grouped channels for one area code and also receives area information. Under
 * FIRST_ITEM_KEY the returned map holds the ChannelGroup list, under each group id as a string it
 * holds that group's ChannelInfoVo list, and under AREA_INFO_KEY it holds an AreaVo. ExecuteTask
 * fetches the map and at once calls getArea, which stores the area logo in Config. The query
 * methods then read the same map: getSpecificChannel caches status lists on first use, and
 * getChannelGroupDetail merges in area channels kept in the local database.
 */
package com.pritazo.news.net.api;

import android.text.TextUtils;

import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.AreaVo;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.support.utils.L;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelInfoByGroupServiceV3 extends BaseRemoteInterface {
    public static final int PUBLIC_CHANNEL_GROUP_ID = 1;
    protected static final String FIRST_ITEM_KEY = "momentChannel";
    protected static final String AREA_INFO_KEY = "areaInfo";
    private Map<Object, Object> mChannelMap;
    /**
     * These three lists are built together by getSpecificChannel for statuses 1, 2 and 3. They
     * stay null until the map has been sorted once.
     */
    protected List<ChannelInfoVo> mSelectedList = null;
    protected List<ChannelInfoVo> mOptionalList = null;
    protected List<ChannelInfoVo> mDeletedList = null;
    private String mAreaCode = null;
    
    /**
     * A null or empty areaCode makes ExecuteTask skip the remote call.
     */
    public ChannelInfoByGroupServiceV3(String areaCode) {
        mAreaCode = areaCode;
        cmdType_ = NetCommand.GET_NEWS_CHANNEL_LIST_BY_GROUP_V3;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        // A missing area code only logs and returns normally, so run() still reports success while
        // getResult stays null.
        if (mAreaCode == null || TextUtils.isEmpty(mAreaCode)) {
            L.e("ChannelInfoByGroupServiceV3 null area code");
        } else {
            ChannelInfoApi channelApi = RemoteInstance.getRemoteServices(ChannelInfoApi.class, getHead());
            mChannelMap = channelApi.queryAllChannelByGroupV2(mAreaCode);
            // Called for its side effect of updating the stored area logo; the returned AreaVo is
            // dropped.
            getArea();
        }
    }
    
    public Map<Object, Object> getResult() {
        return mChannelMap;
    }

    /** 地区logo*/
    public AreaVo getArea() {
        // Returns null when there is no map or no AreaVo, or when isCustom is null; in the
        // isCustom case the stored logo is left untouched. Otherwise the stored logo is the area
        // logo only when isCustom is 1 and the logo is non-empty, and an empty string in every
        // other case. For example, isCustom 0 with a logo still stores "". Every call repeats the
        // update.
        AreaVo area = null;    
        if (mChannelMap != null) {    
            area = (AreaVo) mChannelMap.get(AREA_INFO_KEY);
            if (area != null) {
            	if(area.getIsCustom() == null){
            		area = null;
                	return area;
                }
            	
                String logo = "";
                if (1 == area.getIsCustom().intValue() && area.getAreaLogo() != null && !TextUtils.isEmpty(area.getAreaLogo())) {
                    logo = area.getAreaLogo();
                }
                
                Config.getInstance().updateAreaLogo(logo);
            }
        }
        
        return area;
    }
    
    /**
     * 获取指定类型的频道
     * @param channelType
     * @return
     */
    public List<ChannelInfoVo> getSpecificChannel(int channelType) {
        List<ChannelInfoVo> channelList = null;
        // A cached list is returned at once. A type other than 1, 2 or 3 falls through, rebuilds
        // all three caches and returns null.
        switch (channelType) {
        case 1:
            if (mSelectedList != null) {
                return mSelectedList;
            }
            break;
        case 2:
            if (mOptionalList != null) {
                return mOptionalList;
            }
            break;
        case 3:
            if (mDeletedList != null) {
                return mDeletedList;
            }
            break;
        default:
            break;
        }
        
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            List<ChannelGroup> firstGroupList = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
            if (firstGroupList != null && !firstGroupList.isEmpty()) {               
                // All three lists are rebuilt from one pass over the groups. If the map or its
                // group list is empty, nothing is cached and null is returned, so calling before
                // the fetch caches nothing.
                mSelectedList = new LinkedList<ChannelInfoVo>();
                mOptionalList = new LinkedList<ChannelInfoVo>();
                mDeletedList = new LinkedList<ChannelInfoVo>();
                
                ChannelGroup group;
                List<ChannelInfoVo> channelInfoList;
                ChannelInfoVo channelInfoVo;
                for (int i = 0; i < firstGroupList.size(); i++) {
                    group = firstGroupList.get(i);
                    channelInfoList = (List<ChannelInfoVo>) 
                            mChannelMap.get(group.getGroupId().toString());
                    if (channelInfoList != null && !channelInfoList.isEmpty()) {
                        for (int j = 0; j < channelInfoList.size(); j++) {
                            channelInfoVo = channelInfoList.get(j);
                            // A status outside 1 to 3 puts the channel in no list.
                            switch (channelInfoVo.getStuats()) {
                            case 1:
                                mSelectedList.add(channelInfoVo);
                                break;
                            case 2:
                                mOptionalList.add(channelInfoVo);
                                break;
                            case 3:
                                mDeletedList.add(channelInfoVo);
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
                
                switch (channelType) {
                case 1:
                    channelList = mSelectedList;
                    break;
                case 2:
                    channelList = mOptionalList;
                    break;
                case 3:
                    channelList = mDeletedList;
                    break;
                default:
                    break;
                }
            }
        }
        
        return channelList;                
    }
    
    /**
     * 获取除公共频道分组之后所有的分组
     * @return
     */
    public List<ChannelGroup> getChannelGroup() {
        List<ChannelGroup> groupDetailList = null;       
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            List<ChannelGroup> firstGroupList = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
            if (firstGroupList != null && !firstGroupList.isEmpty()) {
                groupDetailList = new ArrayList<ChannelGroup>(firstGroupList.size() - 1);
                ChannelGroup group;
                for (int i = 0; i < firstGroupList.size(); i++) {
                    group = firstGroupList.get(i);
                    // Filtering is by group id, not by index. Groups with ids 1, 4 and 6 give [4,
                    // 6].
                    if (PUBLIC_CHANNEL_GROUP_ID != group.getGroupId().intValue()) {
                        groupDetailList.add(group);
                    }
                }
            } 
        }
        
        return groupDetailList;
    }

    /**
     * 获取分组下的详细频道
     * @param groupId
     * @return
     */
    public List<NewsChannel> getChannelGroupDetail(int groupId) {
        List<NewsChannel> groupDetailList = null;       
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            List<ChannelInfoVo> channelInfoList = 
                    (List<ChannelInfoVo>) mChannelMap.get(Integer.valueOf(groupId).toString());
            if (channelInfoList != null && !channelInfoList.isEmpty()) {
                groupDetailList = new LinkedList<NewsChannel>();
                ChannelInfoVo channelVo;
                NewsChannel newsChannel;
                NewsChannelManager manager;
                for (int i = 0; i < channelInfoList.size(); i++) {
                    channelVo = channelInfoList.get(i);
                    // 地区频道，使用本地保存的地区频道列表
                    if (Constant.LOCAL_CHANNEL_ID == channelVo.getChannelId()) {
                        manager = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper());
                        List<NewsChannel> areaList = manager.getAreaChannelList();
                        if (areaList != null && !areaList.isEmpty()) {
                            for (int j = 0; j < areaList.size(); j++) {
                                newsChannel = areaList.get(j);
                                newsChannel.setGroupId(groupId);
                                if (Integer.valueOf(Constant.NEWS_CHANNEL_STATUS_INVALID).intValue() != newsChannel.getmStatus()) {
                                    groupDetailList.add(newsChannel);
                                }
                            }
                        } 
                    } else {
                        newsChannel = new NewsChannel("-1", channelVo.getChannelId(), 
                                channelVo.getChannelName(), -1, -1, null);
                        newsChannel.setGroupId(groupId);
                        groupDetailList.add(newsChannel);
                    }
                }
            } 
        }
        
        return groupDetailList;
    }
    
    /**
     * 根据被选中的频道获取特定分组下的可选频道列表
     * @param groupId
     * @param selectChannelList
     * @return
     */
    public List<NewsChannel> getOptionalChannelByGroup(String groupId, List<NewsChannel> selectChannelList) {
        // groupId must be numeric, or Integer.valueOf throws. Every channel whose id matches any
        // selected channel, and every channel whose id is 3, is removed, with j-- so that the
        // element shifted into slot j is still checked. Example: ids [2, 3, 5] and selection [5]
        // give [2]. When selectChannelList is empty the loop never runs and nothing is removed. It
        // must not be null if the group has channels.
        List<NewsChannel> channelList = getChannelGroupDetail(Integer.valueOf(groupId));
        NewsChannel channel;
        if (channelList != null && !channelList.isEmpty()) {
            for (int i = 0; i < selectChannelList.size(); i++) {
                channel = selectChannelList.get(i);
                for (int j = 0; j < channelList.size(); j++) {
                    NewsChannel innerChannel = channelList.get(j);
                    innerChannel.setGroupId(Integer.valueOf(groupId));
                    if (3 == 
                            innerChannel.getId() || innerChannel.getId() == channel.getId()) {
                        channelList.remove(j);
                        j--;
                    }
                }
            }
        } else {
            // An empty detail list is turned into null as well.
            channelList = null;
        }
        
        return channelList;
    }
    
    public ChannelGroup getGroup(NewsChannel channel) {
        // Scans the groups in order and returns the first one whose channels include channel's id.
        // Returns null if none matches, if no map is loaded, or if channel is null.
        if (channel == null) {
            return null;
        }
        
        if (mChannelMap != null && !mChannelMap.isEmpty()) {
            List<ChannelGroup> firstGroupList = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
            if (firstGroupList != null && !firstGroupList.isEmpty()) {
                ChannelGroup innerGroup;
                List<ChannelInfoVo> channelInfoList;
                ChannelInfoVo channelInfoVo;
                for (int i = 0; i < firstGroupList.size(); i++) {
                    innerGroup = firstGroupList.get(i);
                    channelInfoList = (List<ChannelInfoVo>) 
                            mChannelMap.get(innerGroup.getGroupId().toString());
                    if (channelInfoList != null && !channelInfoList.isEmpty()) {
                        for (int j = 0; j < channelInfoList.size(); j++) {
                            channelInfoVo = channelInfoList.get(j);
                            if (channel.getId() == channelInfoVo.getChannelId()) {
                                return innerGroup;
                            }
                        }
                    }
                }               
            } 
        }
        
        return null;
    }
}
