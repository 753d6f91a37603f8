/*
 * Stores second- and third-level category lists in two separate FinalDb databases and reads them
 * back, with a SharedPreferences flag recording that categories were saved. Each insert method
 * wipes its table and re-saves the given list, copying each item's id into selfId so that stored
 * rows keep the server id. insertThirdType sets the loaded flag only after every row is saved, so
 * isTypeHadLoaded reports true once a third-level list has been written.
 */
package com.solnerio.app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 保存二级三级分类
 */
public class TypeDb {

    /**
     * The two levels live in different database files, so clearing one table never touches the
     * other.
     */
    private static final String SECOND_DB_NAME = "solnerio_second_type";
    private static final String THIRD_DB_NAME = "solnerio_third_type";

    private static FinalDb dbThird;

    

    /**
     * 插入二级分类
     */
    public static void insertSecondType(Context context,
            List<SecondTypeBean> listtmp) {
        FinalDb db = null;
        db = FinalDb.create(context, SECOND_DB_NAME);
        db.deleteAll(SecondTypeBean.class);// 清空列表
        for (SecondTypeBean tmp : listtmp) {
            tmp.setSelfId(tmp.getId());
            db.save(tmp);
        }
    }
    
    /** 获取三级分类数据库 **/
    private static FinalDb getDBThird(Context context){
    	// dbThird is only read here, so while it stays null each call creates the store through
    	// FinalDb.create.
    	if(dbThird==null)
    		return FinalDb.create(context, THIRD_DB_NAME);
    	return dbThird;
    }


    /** 查询二级分类，typeid为-1时查询全部 **/
    public static List<SecondTypeBean> getSecondType(Context context, int typeid) {
        FinalDb db = null;
        db = FinalDb.create(context, SECOND_DB_NAME);
        // -1 returns every row; any other value is matched against the typeid column, so 3 builds
        // the condition typeid=3.
        if (typeid == -1)// 查询全部
        	return  db.findAll(SecondTypeBean.class);
        else
        	return db.findAllByWhere(SecondTypeBean.class, "typeid=" + typeid);
    }

    /** 插入三级分类 **/
    public static void insertThirdType(Context context,
            List<ThirdTypeBean> listtmp) {

        FinalDb db = getDBThird(context);
        db.deleteAll(ThirdTypeBean.class);// 清空列表
        for (ThirdTypeBean er : listtmp) {
            er.setSelfId(er.getId());// 直接用服务端的id当作数据id
            db.save(er);// 保存当前三级分类
        }

        setIsTypeHadLoaded(context, true);
    }

    /** 根据二级分类查询三级分类 **/
    public static List<ThirdTypeBean> getThirdType(Context context, int ertypeid) {
        FinalDb db = getDBThird(context);
        return db.findAllByWhere(ThirdTypeBean.class, "erTypeId=" + ertypeid);
    }

    public static void setIsTypeHadLoaded(Context c, boolean ishad) {
        // The file and key must match isTypeHadLoaded.
        SharedPreferences sp = c.getSharedPreferences("solnerio_type", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("is_had", ishad);
        et.commit();
    }

    public static boolean isTypeHadLoaded(Context c) {
        SharedPreferences sp = c.getSharedPreferences("solnerio_type", Context.MODE_PRIVATE);
        // Returns false when the flag has never been written.
        return sp.getBoolean("is_had", false);
    }
}
