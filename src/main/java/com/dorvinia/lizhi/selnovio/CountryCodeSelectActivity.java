/*
 * Lets the user pick a country code from a list loaded asynchronously and returns it to the
 * caller. initViews wires the RecyclerView, adapter and fast scroller. initPresenter then
 * registers QueryCountryCodeCase, sets this activity as callback, requests the codes and shows a
 * progress dialog that onQueryCountryCode or onDestroy dismisses. A row tap reaches the adapter's
 * onClick, which reads the position from the row tag and calls onItemClick; that puts
 * "country_title" and "country_code" into a RESULT_OK intent and finishes. Fast scroller section
 * labels come from each entry's group field.
 */
package com.dorvinia.lizhi.selnovio;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.sdk.component.auth.model.CountryCode;
import app.auth.flow.QueryCountryCodeCase;
import selnovio.util.DialogHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.List;

@Keep2
@SuppressLint({"DefaultLocale"})
public class CountryCodeSelectActivity
  extends Activity
  implements QueryCountryCodeCase.QueryCountryCodeCallback, AdapterView.OnItemClickListener
{
  // Its countries list stays null until onQueryCountryCode, so the list shows zero rows while
  // loading.
  public CountryCodeAdapter adapter;
  public FastScroller fastScroller;
  public QueryCountryCodeCase presenter;
  public RecyclerView recyclerView;
  public TraceContext _nbs_trace;
  
  public CountryCodeSelectActivity() {}
  
  private void initPresenter()
  {
    presenter = new QueryCountryCodeCase();
    presenter.register();
    // The callback is set before the request so the response can reach onQueryCountryCode.
    presenter.setCallback(this);
    presenter.requestCountryCodes();
    // Shown after the request is sent; dismissed in onQueryCountryCode, or in onDestroy if the
    // list never arrives.
    DialogHelper.showProgress(this);
  }
  
  private void initViews()
  {
    recyclerView = ((RecyclerView)findViewById(R.id.recyclerview));
    fastScroller = ((FastScroller)findViewById(R.id.fastscroll));
    adapter = new CountryCodeAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    // Routes row clicks to onItemClick; without it the adapter's onClick ignores every tap.
    adapter.itemClickListener = this;
    // Attached after the adapter is set; the adapter implements SectionTitleProvider, which
    // supplies the scroller's section labels.
    fastScroller.setRecyclerView(recyclerView);
  }
  
  public void back(View view)
  {
    finish();
  }
  
  public void finish()
  {
    super.finish();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    ActivityTrace.startTracing(CountryCodeSelectActivity.class.getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.component_oauth_activity_country_select);
    // Views come first because initPresenter's callback writes into the adapter.
    initViews();
    initPresenter();
    ActivityTraceHelper.onCreateEnd();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    presenter.unregister();
    // Also covers the case where the query never answered, so the progress dialog does not outlive
    // the screen.
    DialogHelper.dismissProgress();
  }
  
  @SensorsDataInstrumented
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ClickTracker.onItemClickEnter(view, position, this);
    // The adapter position is taken from the row tag. A null entry leaves the screen open
    // without a result.
    CountryCode localCountryCode = adapter.countries.get(position);
    if (localCountryCode != null)
    {
      Intent intent = new Intent();
      intent.putExtra("country_title", localCountryCode.getName());
      // PhoneIdentificationActivity reads only "country_code" from this intent.
      intent.putExtra("country_code", localCountryCode.getCode());
      // -1 is Activity.RESULT_OK, which the caller checks before reading the extras.
      setResult(-1, intent);
      finish();
    }
    ClickTracker.onItemClickExit();
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
  }
  
  public void onQueryCountryCode(List<CountryCode> countryCodes)
  {
    // Replaces the whole list and refreshes every row; this is the only place the list is filled.
    adapter.countries = countryCodes;
    adapter.notifyDataSetChanged();
    DialogHelper.dismissProgress();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    ClickTracker.onKeyDown(keyCode, CountryCodeSelectActivity.class.getName());
    return super.onKeyDown(keyCode, keyEvent);
  }
  
  public void onRestart()
  {
    ActivityTraceHelper.onRestartBegin(CountryCodeSelectActivity.class.getName());
    super.onRestart();
    ActivityTraceHelper.onRestartEnd();
  }
  
  public void onResume()
  {
    ActivityTraceHelper.onResumeBegin(CountryCodeSelectActivity.class.getName());
    super.onResume();
    ActivityTraceHelper.onResumeEnd();
  }
  
  public void onStart()
  {
    TraceManager.getInstance().activityStarted(CountryCodeSelectActivity.class.getName());
    super.onStart();
    ActivityTraceHelper.onStartEnd();
  }
  
  public void onStop()
  {
    TraceManager.getInstance().activityStopped(CountryCodeSelectActivity.class.getName());
    super.onStop();
  }
  
  @Keep2
  public static class CountryCodeAdapter
    extends RecyclerView.Adapter<CountryCodeSelectActivity.CountryViewHolder>
    implements View.OnClickListener, SectionTitleProvider
  {
    public List<CountryCode> countries;
    public AdapterView.OnItemClickListener itemClickListener;
    
    public CountryCodeAdapter() {}
    
    public String getSectionTitle(int position)
    {
      // Label for the fast scroller bubble: the group of the entry at that position.
      return countries.get(position).group;
    }
    
    public int getItemCount()
    {
      // A null list counts as 0 items, so the RecyclerView renders empty until the query returns.
      List localList = countries;
      int i;
      if (localList == null) {
        i = 0;
      } else {
        i = localList.size();
      }
      return i;
    }
    
    public void onBindViewHolder(CountryCodeSelectActivity.CountryViewHolder holder, int position)
    {
      CountryCode localCountryCode = countries.get(position);
      if (localCountryCode != null)
      {
        holder.countryName.setText(localCountryCode.getName());
        holder.countryCode.setText(localCountryCode.getCode());
        // The tag is what onClick reads back as the position; the third row, for example, is
        // tagged 2.
        holder.itemView.setTag(Integer.valueOf(position));
      }
    }
    
    @SensorsDataInstrumented
    public void onClick(View view)
    {
      ClickTracker.onClickEnter(view, this);
      // Taps with no listener or a non-Integer tag are ignored; null parent and id 0 are passed
      // because no AdapterView exists here.
      if ((itemClickListener != null) && (view.getTag() instanceof Integer))
      {
        int i = ((Integer)view.getTag()).intValue();
        itemClickListener.onItemClick(null, view, i, 0L);
      }
      ClickTracker.onClickExit();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    public CountryCodeSelectActivity.CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_oauth_country_code_list_item, parent, false);
      // The adapter itself is the single click listener shared by every inflated row.
      view.setOnClickListener(this);
      return new CountryCodeSelectActivity.CountryViewHolder(view);
    }
  }
  
  // Looks up the name and code text views once per inflated row so binding only sets text.
  public static class CountryViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView countryName;
    public TextView countryCode;
    
    public CountryViewHolder(View view)
    {
      super(view);
      countryName = ((TextView)view.findViewById(R.id.country_name));
      countryCode = ((TextView)view.findViewById(R.id.country_code));
    }
  }
}
