package com.welrimex.daomobile.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.SelectItemAdapter;
import com.welrimex.daomobile.adapter.SelectRegionsAdapter;
import com.welrimex.daomobile.jsonbean.RegionsBean;
import com.welrimex.daomobile.jsonbean.RegionsSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for sizing list views, building selection dialogs and looking up province, city
 * and district names in a nested region list.
 */
public class Utility {
    // 地区集合
    public static List<RegionsBean> mRegionsList;

    /**
     * 动态设置listview高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the current height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listView.getCount();
        // listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) {
            // A null convertView makes the adapter build a fresh item view for each position.
            // measure(0, 0) passes UNSPECIFIED in both dimensions, so each item reports its
            // natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // Worked example: three items 40px high with a 2px divider give 120 + 2 * 2 = 124px, the
        // height at which nothing scrolls.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // Setting new layout params requests a relayout, so the list takes the new height on the
        // next layout pass.
        listView.setLayoutParams(params);
    }

    /**
     * 布局dialog
     *
     * @param ctx              上下文
     * @param regionsList      地区list
     * @param selectType       0省， 1市， 2县 / 区
     * @param proCityParentsId 父 id
     * @param currentId        当前默认选中的 id
     * @param listener         ListView点击事件
     * @return dialog
     */
    public static Dialog createDialog(Context ctx, List<RegionsBean> regionsList, int selectType, String proCityParentsId, String currentId,
                                      AdapterView.OnItemClickListener listener) {
        // requestWindowFeature must come before setContentView, or Android throws. The same
        // ordering holds in the other two overloads.
        final Dialog dlg = new Dialog(ctx);
        // 去除系统自带标题
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 通过 regionsName
        List<RegionsSelectBean> regionsNameList = Utility.getRegionsNameById(regionsList, selectType, proCityParentsId);
        // 准备Adapter
        SelectRegionsAdapter adapter = new SelectRegionsAdapter(ctx, regionsNameList, currentId);
        // 创建内部视图
        LayoutInflater factory = LayoutInflater.from(ctx);
        // 设置自定义布局
        View dlgview = factory.inflate(R.layout.dialog_select, null);
        // 获取选择项
        ListView regionsview = (ListView) dlgview.findViewById(R.id.listview);
        // 设置
        regionsview.setAdapter(adapter);
        // 点击事件
        regionsview.setOnItemClickListener(listener);
        // 显示
        dlg.setContentView(dlgview);
        return dlg;
    }

    /**
     * 布局dialog
     *
     * @param ctx             上下文
     * @param mRegionlist     名称列表
     * @param regionsid       值列表
     * @param currstrno       当前选中的值
     * @param listener        ListView点击事件
     * @param dismissListener dialog 关闭事件
     * @return dialog
     */
    public static Dialog createDialog(Context ctx, List<String> mRegionlist, List<String> regionsid, String currstrno, final
    AdapterView.OnItemClickListener listener, final DialogInterface.OnDismissListener dismissListener) {
        // Unlike the region overload, this dialog ignores touches outside it and reports dismissal
        // to the caller.
        final Dialog dlg = new Dialog(ctx);
        // 去除系统自带标题
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 准备地区列表
        SelectItemAdapter adapter = new SelectItemAdapter(ctx, mRegionlist, regionsid, currstrno);
        // 创建内部视图
        LayoutInflater factory = LayoutInflater.from(ctx);
        // 加载自定义布局
        View dlgview = factory.inflate(R.layout.dialog_select, null);
        // 获取选择项
        ListView regionsview = (ListView) dlgview.findViewById(R.id.listview);
        // Adapter
        regionsview.setAdapter(adapter);
        // 点击事件
        regionsview.setOnItemClickListener(listener);
        // dialog 布局
        dlg.setContentView(dlgview);
        // 取消 dialog外触摸消失
        dlg.setCanceledOnTouchOutside(false);
        // dialog 关闭事件
        dlg.setOnDismissListener(dismissListener);
        return dlg;
    }

    /**
     * 创建dialog
     *
     * @param ctx       上下文
     * @param mTypelist 名称列表
     * @param mtxtList  文本列表
     * @param regionsid 值列表
     * @param currstrid 当前选中的值
     * @param selectnum 传给Adapter的数值
     * @param listener  ListView点击事件
     * @return Dialog
     */
    public static Dialog createDialog(Context ctx, List<String> mTypelist, List<String> mtxtList, List<String> regionsid, String currstrid, int selectnum,
                                      AdapterView.OnItemClickListener listener) {
        // Outside touches do not cancel this dialog, and no dismiss listener is set.
        final Dialog dlg = new Dialog(ctx);
        // 去除系统自带标题
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 准备地区列表
        SelectItemAdapter adapter = new SelectItemAdapter(ctx, mTypelist, mtxtList, regionsid, currstrid, selectnum);
        // 创建内部视图
        LayoutInflater factory = LayoutInflater.from(ctx);
        // 加载自定义布局
        View dlgview = factory.inflate(R.layout.dialog_select, null);
        // 获取选择项
        ListView regionsview = (ListView) dlgview.findViewById(R.id.listview);
        // Adapter
        regionsview.setAdapter(adapter);
        // 取消 dialog外触摸消失
        dlg.setCanceledOnTouchOutside(false);
        // 点击事件
        regionsview.setOnItemClickListener(listener);
        // dialog 布局
        dlg.setContentView(dlgview);
        return dlg;
    }

    /**
     * 按id 查询 对应省 / 市 / 县 的名字
     *
     * @param mRegionsList  完整的省市县
     * @param provinceId 省的id
     * @param cityId     市的id
     * @param countyId   县 / 区的id
     **/
    public static List<String> getRegionsNameByTypeId(List<RegionsBean> mRegionsList, String provinceId, String cityId, String countyId) {
        // Names are inserted by position: 0 for the province, 1 for the city, 2 for the district.
        // Null ids never match, because each comparison checks for null first.
        List<String> regionNames = new ArrayList<String>();
        for (RegionsBean regionslist : mRegionsList) {
            // 根据id 对应省的名字
            if (provinceId != null && provinceId.equals(regionslist.stateProvinceId)) {
                // 省的名字

                regionNames.add(0, regionslist.stateProvinceName);
                // 省下属的所有的市集合
                List<RegionsBean.jalCitiesBean> selectCityList = regionslist.jalCities;
                for (RegionsBean.jalCitiesBean pcitys : selectCityList) {
                    // 市的名字
                    if (cityId != null && cityId.equals(pcitys.cityId)) {
                        // add(1) works only once the province name is already at index 0.
                        regionNames.add(1, pcitys.cityName);
                    }
                    // 县 / 区 集合
                    List<RegionsBean.jalDistrictsBean> selectDistrictList = pcitys.jalDistricts;
                    for (RegionsBean.jalDistrictsBean pdistricts : selectDistrictList) {
                        // 县 / 区的名字
                        if (countyId != null && countyId.equals(pdistricts.districtId)
                                && cityId != null && cityId.equals(pcitys.cityId)) {
                            // Only a district of the matching city counts, so add(2) follows the
                            // city's add(1).
                            regionNames.add(2, pdistricts.districtName);
                        }
                    }
                }
            }
        }
        // Padding gives callers three entries to read at indexes 0 to 2. When nothing matches, all
        // three are empty strings.
        if (regionNames.size() == 0) {
            regionNames.add(0, "");
            regionNames.add(1, "");
            regionNames.add(2, "");
        }
        if (regionNames.size() == 1) {
            regionNames.add(1, "");
            regionNames.add(2, "");
        }
        if (regionNames.size() == 2) {
            regionNames.add(2, "");
        }
        return regionNames;
    }

    /* 按id 查询 出对应省 / 市 / 县 下的一级 box  省下面的市 / 市下面的县 / 省下面的市下面的 县
     * @param mRegionsList 完整的省市县
     * @param selectnum    0省 / 1市 / 2县 / 区
     * @param pcc_id       上一级的 id
     * @return 选择项列表
     */
    public static List<RegionsSelectBean> getRegionsNameById(List<RegionsBean> mRegionsList, int selectnum, String pcc_id) {
        // A selectnum other than 0, 1 or 2 returns an empty list.
        List<RegionsSelectBean> regions = new ArrayList<RegionsSelectBean>();
        // 0 是选择省份
        if (selectnum == 0) {
            RegionsSelectBean pro;
            // 遍历出 省的名字
            for (RegionsBean regionslist : mRegionsList) {
                pro = new RegionsSelectBean();
                pro.id = regionslist.stateProvinceId;
                pro.name = regionslist.stateProvinceName;
                regions.add(pro);
            }
        }
        // 1 是选择城市
        else if (selectnum == 1) {
            // For 1 and 2, pcc_id must not be null, because equals is called on it. The cities of
            // every province with a matching id are appended.
            RegionsSelectBean city;
            for (RegionsBean regionslist : mRegionsList) {
                // 根据id 对应省的名字
                if (pcc_id.equals(regionslist.stateProvinceId)) {
                    // 对应省下的市集合
                    List<RegionsBean.jalCitiesBean> selectCityList = regionslist.jalCities;
                    for (RegionsBean.jalCitiesBean pcitys : selectCityList) {
                        city = new RegionsSelectBean();
                        city.id = pcitys.cityId;
                        city.name = pcitys.cityName;
                        regions.add(city);
                    }
                }
            }
            // 2 是 选择县 / 区
        } else if (selectnum == 2) {
            // Here pcc_id is a city id. The cities of every province are scanned, and the
            // districts of each matching city are appended.
            RegionsSelectBean district;
            // 遍历 所有省
            for (RegionsBean regionslist : mRegionsList) {
                // 获得每个省下面市的集合
                List<RegionsBean.jalCitiesBean> selectCityList = regionslist.jalCities;
                // 遍历所有省下面的市
                for (RegionsBean.jalCitiesBean pcitys : selectCityList) {
                    // 根据id 对应市的名字
                    if (pcc_id.equals(pcitys.cityId)) {
                        // 对应市下的县 / 区集合
                        List<RegionsBean.jalDistrictsBean> selectDistrictList = pcitys.jalDistricts;
                        for (RegionsBean.jalDistrictsBean pdistricts : selectDistrictList) {
                            district = new RegionsSelectBean();
                            district.id = pdistricts.districtId;
                            district.name = pdistricts.districtName;
                            regions.add(district);
                        }
                    }
                }
            }
        }
        return regions;
    }


}
