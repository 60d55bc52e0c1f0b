package br.com.minonia.preprocessador.util;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Whole calendar days from inicio to fim: 01/01 to 03/01 gives 2; negative when fim is before
	 * inicio.
	 */
	public static int diffInDays(Date fim, Date inicio) {
		return (int) ChronoUnit.DAYS.between(inicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(),
				fim.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
	}

	/**
	 * Adds dias days to the date, or takes them when dias is negative.
	 */
	public static Date somaDiminuiDias(Date data, int dias) {
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		c.add(Calendar.DATE, dias);
		return c.getTime();
	}

	/**
	 * "dd/MM/yyyy HH:mm"; a null date gives an empty text.
	 */
	public static String formataDataDDMMYYYYHHMM(Date data) {
		return data == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(data);
	}
}
