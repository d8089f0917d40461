/*
 * Lists favourite stations by name in a ListView and removes one when its row is tapped. A tap
 * starts a background thread that posts the station id to the cancel-favourite URL with the stored
 * token. The JSON reply and the id travel in a Message to the handler, which shows a toast and, on
 * success, drops the matching entry from the shared list and refreshes the view. The list is
 * therefore changed on the handler's thread, which also runs getView.
 */
package cn.elmelin.suncharger.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.PileBean;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchAdapter extends BaseAdapter {

    Context mContext;
    List<PileBean> list;

    /**
     * A Handler built with no looper argument binds to the constructing thread's looper, so the
     * adapter must be created on a thread that has one.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply without "success" reads as false and shows the failure toast.
            JSONObject object = JSON.parseObject(msg.obj.toString());
            boolean success = object.getBooleanValue("success");
            if(success){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.cancelSuccess), Toast.LENGTH_LONG).show();

                // Removes the row of the station carried in the message, so each reply drops the
                // row it was sent for.
                for (PileBean pile : list) {
                    // Breaking right after the removal stops the for-each from advancing over the
                    // changed list, which would throw a ConcurrentModificationException.
                    if (pile.getStationId() == msg.arg1) {
                        list.remove(pile);
                        break;
                    }
                }
                notifyDataSetChanged();
            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.cancelFailure), Toast.LENGTH_LONG).show();
            }
        }
    };

    public SearchAdapter(Context context, List<PileBean> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? 0 : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled view carries its holder in the tag, so lookups run only when a row is first
        // inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.collection_list_item, null);

            holder.collection_item_content = view.findViewById(R.id.collection_item_content);
            holder.rl_collection_item_bg = view.findViewById(R.id.rl_collection_item_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.collection_item_content.setText(list.get(i).getStationName());
        holder.collection_item_content.setSelected(true);
        holder.rl_collection_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's station goes with the request and comes back in its reply, so
                // the handler knows which row to drop on success.
                final int stationId = list.get(i).getStationId();
                // The request runs off the calling thread because Android forbids network access
                // on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();
                        nameValues.add(new BasicNameValuePair("stationId", stationId + ""));
                        // The token is formatted into the URL while the station id goes as a form
                        // field encoded in UTF-8.
                        String json = HttpClientUtil.sendPost(String.format(Util.URL.CANCEL_FAVORITE, Util.configBean.getToken()), nameValues, "UTF-8");
                        Message msg = Message.obtain();
                        msg.obj = json;
                        msg.arg1 = stationId;
                        // Sending through the handler moves the reply back to its looper thread,
                        // where the toast and list change happen.
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        return view;
    }

    /**
     * Caches the two row views found once per inflated row.
     */
    public class ViewHolder {
        private TextView collection_item_content;
        private RelativeLayout rl_collection_item_bg;
    }
}
