package com.pelreren.beauty.ui.order.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;

/**
 * 产品订单列表界面，承载订单列表的父界面
 */
public class ProductOrderListActivity extends BaseActivity   {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intex_product_order);
        // A recreated activity gets its list fragment back from the fragment manager.
        if (savedInstanceState == null)
            setShowContent(new IndexProductOrderFragment(),false,null);
    }

    @Override
    public void initView() {


    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {


    }
    /**
     * Adds the fragment to area_allrecharge_content, with the bundle as its arguments when one is
     * given. With isAddToBack false, every existing back-stack entry is popped first so this
     * fragment becomes the root. onCreate calls this that way on a first start.
     */
    public void setShowContent(Fragment fragment, boolean isAddToBack, Bundle bundle) {


        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction mTransaction = manager.beginTransaction();


        if(bundle != null)
            fragment.setArguments(bundle);
        // This is add, not replace, so any fragment already in the container stays under the new
        // one.
        mTransaction.add(R.id.area_allrecharge_content, fragment);//添加里面的内容


        if(isAddToBack){
            mTransaction.addToBackStack(null);
        }else {
            int number = manager.getBackStackEntryCount();
            if(number > 0){
                for(int i = 0;i < number;i++){
                    manager.popBackStack();
                }
            }
        }

        mTransaction.commit();

    }


}
