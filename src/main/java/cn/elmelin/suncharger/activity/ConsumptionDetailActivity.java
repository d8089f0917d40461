/*
 * Shows one charging record that arrives through the extras of the launching Intent. onCreate
 * inflates the layout, binds the views with ButterKnife, then reads each extra and fills its
 * TextView. String extras are written only when they are non-empty, so an absent one leaves the
 * layout's own text in place. Numeric extras default to 0 and are always written. Money amounts
 * are read as hundredths and energy as thousandths of a kWh.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elmelin.suncharger.R;

import java.text.DecimalFormat;

public class ConsumptionDetailActivity extends BaseActivity{

    @BindView(R.id.tv_stationName)
    TextView tvStationName;
    @BindView(R.id.tv_chargerSerialNum)
    TextView tvChargerSerialNum;
    @BindView(R.id.tv_uuid)
    TextView tvUuid;
    @BindView(R.id.tv_chargeEnergy)
    TextView tvChargeEnergy;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_allCost)
    TextView tvAllCost;
    @BindView(R.id.tv_chargeCost)
    TextView tvChargeCost;
    @BindView(R.id.tv_serviceFee)
    TextView tvServiceFee;
    @BindView(R.id.tv_promotionFee)
    TextView tvPromotionFee;
    @BindView(R.id.tv_finalCost)
    TextView tvFinalCost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailedlist);
        // Binding must follow setContentView, because it searches the layout that was just
        // inflated, and the field accesses below depend on it.
        ButterKnife.bind(this);
        setTitle(getResources().getString(R.string.consumptionDetailTitle));
        Intent intent = getIntent();
        String stationName = intent.getStringExtra("stationName");
        if(!TextUtils.isEmpty(stationName)) tvStationName.setText(""+stationName);
        String chargerSerialNum = intent.getStringExtra("chargerSerialNum");
        long pluNum = intent.getLongExtra("pluNum",0);
        // pluNum defaults to 0 and is shown only together with the serial number; for example,
        // serial "A01" with pluNum 2 gives the prefix followed by "A01—2#".
        if(!TextUtils.isEmpty(chargerSerialNum)) tvChargerSerialNum.setText("充电桩位："+chargerSerialNum+"—"+pluNum+"#");
        String uuid = intent.getStringExtra("uuid");
        if(!TextUtils.isEmpty(uuid)) tvUuid.setText("服务编号："+uuid);
        int chargeEnergy = intent.getIntExtra("chargeEnergy",0);
        // The int is turned into a string only so that it can pass through convertChargeEnergy; an
        // absent extra gives 0 and therefore the default energy text.
        tvChargeEnergy.setText(convertChargeEnergy(""+chargeEnergy));
        String startTime = intent.getStringExtra("startTime");
        if(!TextUtils.isEmpty(startTime)) tvStartTime.setText(""+startTime);
        String endTime = intent.getStringExtra("endTime");
        if(!TextUtils.isEmpty(endTime)) tvEndTime.setText(""+endTime);
        int allCost = intent.getIntExtra("allCost",0);
        tvAllCost.setText("￥"+convertMoney(String.valueOf(allCost)));
        int chargeCost = intent.getIntExtra("chargeCost",0);
        tvChargeCost.setText("￥"+convertMoney(String.valueOf(chargeCost)));
        int serviceFee = intent.getIntExtra("serviceFee",0);
        tvServiceFee.setText("￥"+convertMoney(String.valueOf(serviceFee)));
        int promotionFee = intent.getIntExtra("promotionFee",0);
        // The promotion amount alone gets a leading minus sign; the other amounts use the plain
        // currency prefix.
        tvPromotionFee.setText("-￥"+convertMoney(String.valueOf(promotionFee)));
        int finalCost = intent.getIntExtra("finalCost",0);
        tvFinalCost.setText("￥"+convertMoney(String.valueOf(finalCost)));
    }


    /**
     * Parses the value as a float and divides it by 100. For example, "1234" gives "12.34" and
     * "500" gives "5.0", because of how a float prints. Zero or a negative value returns "0", and
     * a string that is not a number makes parseFloat throw NumberFormatException.
     */
    public String convertMoney(String num){
        if(num==null) return "0";
        Float money = Float.parseFloat(num);
        if (money > 0){
            return money/100+"";
        }
        return "0";
    }

    /**
     * Divides by 1000 and formats the result with three decimals, then appends the Kwh string;
     * "1500" becomes "1.500" plus that unit. A result that rounds to "0.000", as "0" does, returns
     * the defaultValue4Energy string instead.
     */
    public String convertChargeEnergy(String num){
        if(num==null) return getResources().getString(R.string.defaultValue4Energy);
        String energy = new DecimalFormat("0.000").format(Double.valueOf(num)/1000d);
        if (!energy.equals("0.000")){
            return energy+getResources().getString(R.string.Kwh);
        }
        return getResources().getString(R.string.defaultValue4Energy);
    }
}
