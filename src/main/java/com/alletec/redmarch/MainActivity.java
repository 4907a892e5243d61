package com.alletec.redmarch;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import h.x.a.a.o.b;
import h.x.a.a.o.c;
import h.x.a.a.o.m_2;
import h.x.a.a.o.x;
import h.x.a.a.o.y;

@m_2
public final class MainActivity extends AppCompatActivity {
    public y _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each callback passes the runtime class name to hooks placed around the super call; keep
        // the before and after order intact.
        x.D(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        c.c();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        b.g(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        c.d(this.getClass().getName());
        super.onRestart();
        c.e();
    }

    @Override
    public void onResume() {
        c.f(this.getClass().getName());
        super.onResume();
        c.g();
    }

    @Override
    public void onStart() {
        h.x.a.a.e.a.j().b(this.getClass().getName());
        super.onStart();
        c.i();
    }

    @Override
    public void onStop() {
        // onStop has a hook only before super, while onStart also has one after it.
        h.x.a.a.e.a.j().c(this.getClass().getName());
        super.onStop();
    }
}
