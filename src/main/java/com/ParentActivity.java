package com;
import java.util.*; import java.io.File; import android.content.*; import android.graphics.*; import android.net.Uri; import android.os.Bundle; import android.view.*; import android.widget.*; import com.fenbelix.huiju.bean.*; import com.fenbelix.huiju.ui.adapter.*; import com.fenbelix.huiju.view.*;
public abstract class ParentActivity extends com.ab.activity.AbActivity implements View.OnClickListener {
public void onClick(View v){}
public Context context;
public LayoutInflater mInflater;
protected abstract void setContentLayout();
protected abstract void loadHeadData();
protected abstract void initView();
protected abstract void iniData();
public void setHeadTitleName(String s){}
public void setAbContentView(int layoutResID){}
public void nextActivity(Class<?> toclass, android.os.Bundle b){}

}
