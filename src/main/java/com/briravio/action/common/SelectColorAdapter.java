/*
 * Supplies a fixed palette of opaque ARGB colors, each shown as a select_color_item row whose
 * background is the color and whose text is its label. colorList is filled once in the constructor
 * and is public so SelectColorActivity can read the chosen value by position, and getColorName
 * maps each int back to its label.
 */
package com.briravio.action.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.R;

import java.util.ArrayList;
import java.util.List;

public class SelectColorAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Position in this list is both the row position and the item id; insertion order is display
	 * order, and each entry needs a matching case in getColorName or its row shows the fallback
	 * label.
	 */
	public List<Integer> colorList;
	private ViewHolder holder;

	public SelectColorAdapter(Context c) {
		context = c;
		// Every entry below has alpha 0xFF, so each swatch is fully opaque.
		colorList = new ArrayList<Integer>();
		colorList.add(0xFFFFFFFF);
		colorList.add(0xFF000000);
		colorList.add(0xFFCCFFCC);
		colorList.add(0xFF8EC09A);
		colorList.add(0xFFCEBC86);
		colorList.add(0xFF39C63D);
		colorList.add(0xFF339999);
		colorList.add(0xFF99CCFF);
		colorList.add(0xFFFFFFCC);
		colorList.add(0xFFFF0000);
		colorList.add(0xFF0000FF);
		colorList.add(0xFFFFFF00);		

		colorList.add(0xFFE95CCD);
		colorList.add(0xFFD90F84);
		colorList.add(0xFF247B2F);
		colorList.add(0xFFA714DE);

		colorList.add(0xFFFE9420);
		colorList.add(0xFFFFA4D0);
		colorList.add(0xFF696969);
		colorList.add(0xFFE20314);
 
		
		colorList.add(0xFF006DDB);
		colorList.add(0xFF9B7B40);  
		
	}

	public int getCount() {
		return colorList.size();
	}

	public Object getItem(int index) {
		return colorList.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	/**
	 * Views are recycled through the ViewHolder in the tag; background and text are both reset on
	 * every call so a reused row shows the new color.
	 */
	public View getView(final int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_color_item,null);
			holder.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int c = colorList.get(index);
		holder.tvColor.setBackgroundColor(c);		
		holder.tvColor.setText(getColorName(c));
		return convertView;
	}

	public String getColorName(int color){
		// Fallback label returned for any int without a case, since the switch has no default.
		String colorname = "空";
		switch (color) {
		case 0xFFFFFFFF:
			colorname = "清空";
			break;
			
		case 0xFF000000:
			colorname = "黑色";
			break;
			
		case 0xFFCCFFCC:
			colorname = "薄荷绿";
			break;
			
		case 0xFF8EC09A:
			colorname = "流沙银";
			break;
			
		case 0xFFCEBC86:
			colorname = "暗金黄";
			break;
			
		case 0xFF39C63D:
			colorname = "野草绿";
			break;
			
		case 0xFF339999:
			colorname = "橄榄绿";
			break;
			
		case 0xFF99CCFF:
			colorname = "湖水蓝";
			break;
			
		case 0xFFFFFFCC:
			colorname = "月亮黄";
			break;
			
		case 0xFFFF0000:
			colorname = "辣椒红";
			break;
			
		case 0xFF0000FF:
			colorname = "宝石蓝";
			break;
			
		case 0xFFFFFF00:
			colorname = "柠檬黄";
			break;

		case 0xFFE95CCD:
			colorname = "银幻紫";
			break;
			
		case 0xFFD90F84:
			colorname = "洋酒红";
			break;
			
		case 0xFF247B2F:
			colorname = "河谷绿";
			break;
			
		case 0xFFA714DE:
			colorname = "水晶紫";
			break;

		case 0xFFFE9420:
			colorname = "土豆黄";
			break;
			
		case 0xFFFFA4D0:
			colorname = "粉纱红";
			break;
			
		case 0xFF696969:
			colorname = "珠莹灰";
			break;
			
		case 0xFFE20314:
			colorname = "蜜橘橙";
			break;

		case 0xFF006DDB:
			colorname = "深海蓝";
			break;
		case 0xFF9B7B40:
			colorname = "咖啡褐";
			break;
		}
		return colorname;
	}
	  
	class ViewHolder{
		TextView tvColor;
	}

}
