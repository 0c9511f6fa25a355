/*
 * Turns a finished BeanFailInfo into an outcome. validate returns quietly when nothing failed;
 * otherwise it throws a ValidateException whose message formatBeanFailInfo builds from the bean
 * name and the failed field names.
 */
package com.garbebex.common.validate;

import java.lang.annotation.Annotation;
import java.util.List;

import unnamed.StringDecoder;

public class BeanValidatorHelper {

	public static String formatBeanFailInfo(BeanFailInfo beanFailInfo){
		
	
		
		List<FieldFailInfo> fieldFailItems=beanFailInfo.getFieldFailItems();
		
		String fieldNames=StringDecoder.decodeString("");
		int i=1;
		
		
		
		for(FieldFailInfo item:fieldFailItems){
			
			String symbol=StringDecoder.decodeString("");
			
			// Every name except the last is followed by the separator; with three failed fields, i
			// is 1 and 2 for the first two, which get it, and 3 for the last, which does not.
			if(i<fieldFailItems.size()){
				
				symbol = StringDecoder.decodeString("-");
			}
			fieldNames+=item.getFieldName()+symbol;
			i++;
			
		}
		
	
					return beanFailInfo.getBeanName()+StringDecoder.decodeString("!\u6821\u9a8f\u5933\u8d22*'\u5b51\u6bbeS")+fieldNames+StringDecoder.decodeString("^");
		
		
	}
	
	
	
	
	@SuppressWarnings("rawtypes")
	public static String getValiatorName(Validator<Annotation> val){
		
		Class  clazz=val.getSettingsType();
		String ret =clazz.getName();
		// If the delimiter is missing, lastIndexOf returns -1 and the +1 keeps the whole name.
		ret=ret.substring(ret.lastIndexOf(StringDecoder.decodeString("/"))+1);
		return ret;
		
		
		
	}
	
	
	public static void validate(BeanFailInfo failItems) throws ValidateException {
		
		if(failItems==null||failItems.isEmpty()){
			
			return;
		}
		
		throw new ValidateException(formatBeanFailInfo(failItems));
	
	}
	
}
