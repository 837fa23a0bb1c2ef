package com.talveren.bean;

import android.content.Context;

import com.talveren.greeplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fault tables for a device category and reads fault bits out of a raw status frame.
 */
public class FaultBeanList {

    /**
     * @Description 获取故障解析列表
     */
    public static ArrayList<FaultBean> getFaultList(Context context, int cat) {
        ArrayList<FaultBean> fault_list=new ArrayList<FaultBean>();
        switch (cat){

            // Only categories 52 and 53 have tables; any other value returns an empty list, never
            // null.
            case 52:
                //故障列表 [故障名称]，[故障字节]，[位]
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_L1),21,4));
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_F1),21,3));
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_F2),21,1));
                // The same JF text is mapped at two positions, so parseFaults can list it twice
                // for one frame.
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_JF),38,4));
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_JF),15,5));

                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_H8),22,6));
                break;
            case 53:
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_F5),22,6));
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_E4),23,6));
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_H3),23,7));
                fault_list.add(faultBeanFactory(context.getString(R.string.GR_13800_Error_F0),24,3));
                break;
            default:
                break;

        }

        return fault_list;
    }

    public static FaultBean faultBeanFactory(String name, int fault_init_seat_byte, int fault_init_seat_bit){
        return new FaultBean(name,fault_init_seat_byte,fault_init_seat_bit);
    }

    /**
     * @Description 获取数组偏移量
     */
    public static int getOffset(byte[]status,ArrayList<Integer> keylistIndex,int id){
        // Returns 0 when no key byte equals id, so 0 also means not found. The comparison uses the
        // signed byte, so an id above 127 never matches.
        int index=0;
        new StringBuilder().append(id);
        for(int i=0;i<keylistIndex.size();i++){
            new StringBuilder().append(status[keylistIndex.get(i)]);
            if(status[keylistIndex.get(i)]==id){
                index= keylistIndex.get(i);
                break;
            }
        }
        return index;
    }

    /**
     * @Description  获取通信字节若干个KEY起始下标
     */
    public static ArrayList<Integer> getKeyindexs(byte[]status){
        // Records start at index 2. status[i] is an unsigned length, i+1 is stored as the key
        // index, and the next record starts length+3 later. For example, status[2]=4 gives key
        // index 3 and the next record at 9. A status of length 2 or less gives an empty list.
        int recordIndex=2;
        ArrayList<Integer> keylistIndex=new ArrayList<Integer>();
        while(recordIndex<status.length){
            keylistIndex.add(recordIndex+1);
            recordIndex=recordIndex+(status[recordIndex]&0xff)+3;
            new StringBuilder().append(recordIndex);
        }
        return keylistIndex;
    }

    /**
     * @Description 获取故障列表
     */
    public static ArrayList<String> parseFaults(byte[]status, int offset, List<FaultBean> fault_list){
        ArrayList<String> faults_name=new ArrayList<String>();
        for(int i=0;i<fault_list.size();i++){
            FaultBean bean=fault_list.get(i);
            // The seat byte is relative to offset, and offset plus the seat byte must lie inside
            // status. Masking with 0xff stops sign extension. For example, 0x90 with bit 4 gives
            // flag 1.
            int key_lg = status[offset+bean.getSeatByte()]&0xff;
            int fault_flag = (key_lg >>> bean.getSeatBit())&0x01;
            if(fault_flag==1){
                // This writes the state back into the caller's beans, so they reflect the last
                // parsed frame.
                bean.setFaultState(1);
                faults_name.add(bean.getFaultName());
                new StringBuilder().append("offset:")
                        .append(offset)
                        .append("Byte:")
                        .append(bean.getSeatByte())
                        .append("Bit:")
                        .append(bean.getSeatBit())
                        .append(bean.getFaultName());
            }else{
                bean.setFaultState(0);
            }
        }

        return faults_name;
    }
}
