/*
 * Shows a screen that leads to login or registration. onCreate inflates the layout, sets up the
 * header and then calls initView, which binds the login, register and header back buttons with
 * this activity as their listener. onClick routes each id to starting the login or register
 * screen, or to finishing this one.
 */
package com.pelreren.beauty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.account.RegisterActivity;

public class LoginRegisteActivity extends BaseActivity {

  private Button loginBtn;
  private Button registeBtn;
  private ImageButton ibLeftBtn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_registe);
    initHeader();
    initView();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.login_btn:
        startActivity(new Intent(this, LoginActivity.class));
        break;
      case R.id.registe_btn:
        startActivity(new Intent(this, RegisterActivity.class));
        break;
      case R.id.ib_header_left:
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * Must run after setContentView, because findViewById searches the inflated layout; a missing id
   * gives null and the setOnClickListener calls below would throw.
   */
  public void initView() {
    setHeaderTitle(R.string.registe_login);
    loginBtn = (Button) findViewById(R.id.login_btn);
    registeBtn = (Button) findViewById(R.id.registe_btn);
    ibLeftBtn = (ImageButton) findViewById(R.id.ib_header_left);
    loginBtn.setOnClickListener(this);
    registeBtn.setOnClickListener(this);
    ibLeftBtn.setOnClickListener(this);
  }

  public void loadData() {
  }

}
