/*
 * Turns a hex text frame holding three raw counts into six computed readings. setParameters first
 * parses the coefficient sets 'cuve_coef', 'sea_coef' and 'conduct_coef', and until all three
 * exist convert returns null. convert splits the frame, turns each count into a frequency, derives
 * two temperatures and a conductivity from those frequencies, and then applies each set's linear
 * offset and scale. From those corrected values it computes salinity, sound speed and density
 * anomaly at zero pressure, and it maps the six results to the configured fields by index.
 */
package fr.lorlerex.acquisition.device.driver.impl;

import fr.lorlerex.acquisition.domain.description.Data;
import fr.lorlerex.acquisition.domain.device.Field;

import java.util.HashMap;
import java.util.Map;

public class ThermoDriver extends StringDriver {

	/**
	 * One calibration set: g, h, i and j always come from computeCoeff, while offset 0 and scale 1
	 * leave linearCorrection an identity unless given, and f0 is used only in
	 * computeITS90Temperature.
	 */
	public class Coef {

		private double offset = 0.0;

		private double scale = 1.0;

		private double f0 = 1000;

		private double g;

		private double h;

		private double i;

		private double j;

		public Coef(double g, double h, double i, double j) {
			this.g = g;
			this.h = h;
			this.i = i;
			this.j = j;
		}
	}

	/**
	 * Temperature factor in the denominator of computeConductivity.
	 */
	private final static Double CT = 0.00000325;

	private Coef cuve_coef;

	private Coef sea_coef;

	private Coef conduct_coef;

	@Override
	public void setParameters(Map<String, String> parameters) {
		// The base class receives the full map first. A coefficient key that is absent leaves the
		// earlier set in place, while a key whose string lacks g, h, i or j resets that set to
		// null, which then makes every convert call return null.
		super.setParameters(parameters);

		if (parameters.containsKey("cuve_coef")) {
			cuve_coef = computeCoeff(parameters.get("cuve_coef"));
		}
		if (parameters.containsKey("sea_coef")) {
			sea_coef = computeCoeff(parameters.get("sea_coef"));
		}
		if (parameters.containsKey("conduct_coef")) {
			conduct_coef = computeCoeff(parameters.get("conduct_coef"));
		}

	}

	// Parses "name:value;name:value;..." ; g, h, i and j are mandatory
	private Coef computeCoeff(String coefstr) {
		String[] splitted = coefstr.split(";");

		// NaN marks a value as not given, so a missing entry, an unparsable one or a literal "NaN"
		// value all count as absent.
		Double f0 = Double.NaN, g = Double.NaN, h = Double.NaN, i = Double.NaN, j = Double.NaN, scale = Double.NaN, offset = Double.NaN;

		for (String str : splitted) {
			int index = str.indexOf(":");
			// Entries without a colon are ignored; the name before the first colon is not trimmed,
			// so " h:1" sets nothing.
			if (index == -1) {
				continue;
			} else {
				String name = str.substring(0, index);
				double value;
				try {
					// Double.valueOf tolerates spaces around the number; a non-numeric value skips
					// the entry, unknown names fall through the switch, and a repeated name keeps
					// its last value.
					value = Double.valueOf(str.substring(index + 1));
				} catch (Exception e) {
					continue;
				}

				switch (name) {
				case "f0":
					f0 = value;
					break;
				case "g":
					g = value;
					break;
				case "h":
					h = value;
					break;
				case "i":
					i = value;
					break;
				case "j":
					j = value;
					break;
				case "offset":
					offset = value;
					break;
				case "scale":
					scale = value;
					break;
				}
			}
		}

		// Example: "g:0.003;h:0.0002;i:0.000002;j:0.0000002;offset:0.1" yields those g to j values
		// with offset 0.1, scale 1.0 and f0 1000; leaving out "j" yields null.
		if (g.isNaN() || h.isNaN() || i.isNaN() || j.isNaN()) {
			return null;
		} else {
			Coef coef = new Coef(g, h, i, j);

			if (!f0.isNaN()) {
				coef.f0 = f0;
			}
			if (!offset.isNaN()) {
				coef.offset = offset;
			}
			if (!scale.isNaN()) {
				coef.scale = scale;
			}

			return coef;
		}
	}

	@Override
	public Map<String, Data> convert(String message) {
		String strSalinoTemperature, strConductivity, strSeaTemperature;
		Integer decTemperature;
		Integer decConductivity;
		Integer decSeaTemperature;
		Double temperatureFrequency;
		Double conductivityFrequency;
		Double seaTemperatureFrequency;
		Double waterSalinoTemp;
		Double waterIntakeTemp;
		Double waterMassDensity;
		Double waterSoundSpeed;

		if (cuve_coef == null || sea_coef == null || conduct_coef == null) {
			return null;
		}

		// The frame needs two 4-digit counts plus at least 6 digits for the third, so frames
		// shorter than 14 characters give null.
		if (message.length() < 14) {
			return null;
		}

		Map<String, Data> map = new HashMap<>();

		// The third count takes everything after position 8; e.g. "07D0", "0000" and "0F4240" are
		// 2000, 0 and 1000000.
		strSalinoTemperature = message.substring(0, 4);
		strConductivity = message.substring(4, 8);
		strSeaTemperature = message.substring(8, message.length());
		
		try {
			// Any non-hex character, including a trailing line ending, or a third count above
			// 0x7FFFFFFF makes parseInt throw, and convert then returns null.
			decTemperature = Integer.parseInt(strSalinoTemperature, 16);
			decConductivity = Integer.parseInt(strConductivity, 16);
			decSeaTemperature = Integer.parseInt(strSeaTemperature, 16);
		} catch (Exception ex) {
			return null;
		}

		// Continuing the example: 2000 / 19 + 2100 ≈ 2205.26, sqrt(0 * 2100 + 6250000) = 2500 and
		// 1000000 / 256 = 3906.25.
		temperatureFrequency = computeTemperatureFrequency(decTemperature);
		conductivityFrequency = computeConductivityFrequency(decConductivity);
		seaTemperatureFrequency = computeSeaTemperatureFrequency(decSeaTemperature);

		waterSalinoTemp = computeITS90Temperature(temperatureFrequency, cuve_coef);
		waterIntakeTemp = computeITS90Temperature(seaTemperatureFrequency, sea_coef);

		// The conductivity uses the cuve temperature before its linear correction; the corrections
		// run only after all three raw values exist.
		Double conductivity = computeConductivity(conductivityFrequency, waterSalinoTemp, conduct_coef);

		// Corrections
		waterSalinoTemp = linearCorrection(waterSalinoTemp, cuve_coef);
		waterIntakeTemp = linearCorrection(waterIntakeTemp, sea_coef);
		conductivity = linearCorrection(conductivity, conduct_coef);

		// The factor 10 undoes the division by 10 inside computeConductivity; pressure is 0.0 here
		// and in the two calls below.
		Double waterSalinity = computeSalinity(waterSalinoTemp, 0.0, 10.0 * conductivity);

		waterSoundSpeed = computeSpeed(waterIntakeTemp, 0.0, waterSalinity);
		waterMassDensity = computeAnomaly(waterIntakeTemp, 0.0, waterSalinity);
		
		// Aligned with parameter list
		String[] result = new String[6];

		// NaN results become fixed fallback strings. The slots hold: 0 conductivity, 1 intake
		// temperature, 2 salinity, 3 density anomaly, 4 sound speed, 5 cuve temperature.
		result[0] = conductivity.isNaN() ? "-1.0" : conductivity.toString();
		result[1] = waterIntakeTemp.isNaN() ? "-300.0" : waterIntakeTemp.toString();
		result[2] = waterSalinity.isNaN() ? "-1.0" : waterSalinity.toString();
		result[3] = waterMassDensity.isNaN() ? "0.0" : waterMassDensity.toString();
		result[4] = waterSoundSpeed.isNaN() ? "0.0" : waterSoundSpeed.toString();
		result[5] = waterSalinoTemp.isNaN() ? "-300.0" : waterSalinoTemp.toString();

		if (getFields() == null) {
			return map;
		}

		for (Field f : getFields()) {
			// Field indexes outside 0 to 5 are skipped without notice.
			if (f.getFieldIndex() >= 0 && f.getFieldIndex() < result.length) {
				map.put(f.getFrame() + ":" + f.getData(), new Data(new String[]{result[f.getFieldIndex()]}));
			}
		}

		return map;
	}

	private Double linearCorrection(Double value, Coef coef) {
		// E.g. offset 0.1 and scale 1.01 turn 20.0 into 20.3.
		return coef.offset + value * coef.scale;
	}

	private Double computeConductivity(Double conductivityFrequency, Double waterSalinoTemp, Coef conduct_coef) {
		// The polynomial g + h·f² + i·f³ + j·f⁴ has no linear term; e.g. a frequency of 2500 gives
		// f = 2.5. The sum is then divided by 10 and by 1 + CT times the temperature.
		double f = conductivityFrequency / 1000.0;
		return (conduct_coef.g + conduct_coef.h * f * f + conduct_coef.i * f * f * f + conduct_coef.j * f * f * f * f) / 10
				/ (1 + CT * waterSalinoTemp);
	}

	private Double computeITS90Temperature(Double temperatureFrequency, Coef coef) {
		Double F_F0;

		// The result is 1 / (g + h·L + i·L² + j·L³) with L = ln(f0 / frequency), minus 273.15 to
		// go from kelvin to Celsius. When the frequency equals f0, L is 0 and g = 0.003 gives
		// 333.33 - 273.15 ≈ 60.18.
		F_F0 = coef.f0 / temperatureFrequency;

		return 1.0 / (coef.g + coef.h * Math.log(F_F0) + coef.i * Math.log(F_F0) * Math.log(F_F0) + coef.j * Math.log(F_F0)
				* Math.log(F_F0) * Math.log(F_F0)) - 273.15;
	}

	private Double computeSeaTemperatureFrequency(Integer decTemperature) {
		// A zero count gives frequency 0, so f0 / frequency becomes infinite in
		// computeITS90Temperature.
		return ((double) decTemperature) / 256.0;
	}

	private Double computeConductivityFrequency(Integer decConductivity) {
		return Math.sqrt(((double) decConductivity * 2100) + 6250000);
	}

	private Double computeTemperatureFrequency(Integer decTemperature) {
		return ((double) decTemperature / 19) + 2100;
	}

	/**
	 * Sums polynomials in temperature, salinity and salinity to the power 1.5 into dl_sig, applies
	 * a compression factor built from dl_xk and the pressure, and returns the result minus 1000.
	 */
	private Double computeAnomaly(double dp_temp, double dp_press, double dp_sal) {
		double dl_s2, dl_s32, dl_a0, dl_a1, dl_a2, dl_a3, dl_a4, dl_a5, dl_a, dl_b0, dl_b1, dl_b2, dl_b3, dl_b4, dl_b, dl_c0, dl_c1, dl_c2, dl_c, dl_d0, dl_d, dl_sig, dl_vzero, dl_xkzw, dl_aw, dl_bw, dl_aa, dl_bb, dl_cc, dl_dd, dl_e, dl_ax, dl_bx, dl_xkz, dl_xk, dl_vspe08, dl_anomalie;

		dl_s2 = dp_sal * dp_sal;
		dl_s32 = Math.sqrt(dl_s2 * dp_sal);
		dp_temp = dp_temp * 1.00024;

		dl_a0 = 999.842594;
		dl_a1 = 0.06793952;
		dl_a2 = -0.00909529;
		dl_a3 = 0.0001001685;
		dl_a4 = -0.000001120083;
		dl_a5 = 0.000000006536332;
		dl_a = ((((dl_a5 * dp_temp + dl_a4) * dp_temp + dl_a3) * dp_temp + dl_a2) * dp_temp + dl_a1) * dp_temp + dl_a0;

		dl_b0 = 0.824493;
		dl_b1 = -0.0040899;
		dl_b2 = 0.000076438;
		dl_b3 = -0.00000082467;
		dl_b4 = 0.0000000053875;
		dl_b = (((dl_b4 * dp_temp + dl_b3) * dp_temp + dl_b2) * dp_temp + dl_b1) * dp_temp + dl_b0;

		dl_c0 = -0.00572466;
		dl_c1 = 0.00010227;
		dl_c2 = -0.0000016546;
		dl_c = (dl_c2 * dp_temp + dl_c1) * dp_temp + dl_c0;

		dl_b = dl_b * dp_sal;
		dl_c = dl_c * dl_s32;
		dl_d0 = 0.00048314;
		dl_d = dl_d0 * dl_s2;
		dl_sig = dl_a + dl_b + dl_c + dl_d;
		dl_vzero = 1.0 / dl_sig;

		dl_xkzw = -0.00005155288;
		dl_xkzw = dl_xkzw * dp_temp + 0.01360477;
		dl_xkzw = dl_xkzw * dp_temp + -2.327105;
		dl_xkzw = dl_xkzw * dp_temp + 148.4206;
		dl_xkzw = dl_xkzw * dp_temp + 19652.21;

		dl_aw = -0.0000000577905;
		dl_aw = dl_aw * dp_temp + 0.0000116092;
		dl_aw = dl_aw * dp_temp + 0.000143713;
		dl_aw = dl_aw * dp_temp + 0.3239908;
		dl_bw = 0.00000000052787 * dp_temp;
		dl_bw = (dl_bw + -0.0000000612293) * dp_temp + 0.000000850935;

		dl_aa = -0.00006167;
		dl_aa = dl_aa * dp_temp + 0.01099870;
		dl_aa = dl_aa * dp_temp + -0.603459;
		dl_aa = dl_aa * dp_temp + 54.6746;
		dl_bb = -0.00053009000 * dp_temp;
		dl_bb = (dl_bb + 0.01648300) * dp_temp + 0.07944000;
		dl_cc = -0.00000016078000 * dp_temp;
		dl_cc = (dl_cc + -0.000001098100) * dp_temp + 0.00022838;
		dl_dd = 0.0000191075000;
		dl_e = 0.0000000000091697 * dp_temp;
		dl_e = (dl_e + 0.00000000020816) * dp_temp + -0.0000000099348;

		dl_aa = dl_aa * dp_sal;
		dl_bb = dl_bb * dl_s32;
		dl_cc = dl_cc * dp_sal;
		dl_dd = dl_dd * dl_s32;
		dl_e = dl_e * dp_sal;

		dl_ax = dl_aw + dl_cc + dl_dd;
		dl_bx = dl_bw + dl_e;
		dl_xkz = dl_xkzw + dl_aa + dl_bb;

		// With pressure 0.0, as convert passes it, dl_xk equals dl_xkz, dl_vspe08 equals dl_vzero,
		// and the result reduces to dl_sig - 1000; e.g. dl_sig 1025.0 returns 25.0.
		dl_xk = dl_xkz + dl_ax * dp_press + dl_bx * dp_press * dp_press;
		dl_vspe08 = dl_vzero * (1.0 - 0.1 * dp_press / dl_xk);
		dl_anomalie = (1.0 / dl_vspe08) - 1000.0;

		return dl_anomalie;
	}

	/**
	 * Sums a temperature and pressure part dl_cwtp with salinity terms dl_atps (linear), dl_btps
	 * (power 1.5) and dl_dtps (squared), each evaluated in nested form.
	 */
	private Double computeSpeed(double dp_temp, double dp_press, double dp_sal) {
		double dl_c3, dl_c2, dl_c1, dl_c0, dl_cwtp;
		double dl_a3, dl_a2, dl_a1, dl_a0, dl_atps, dl_btps, dl_dtps, dl_srt, dl_vitesse;

		dl_c3 = -0.0000000000000023643 * dp_temp;
		dl_c3 = (dl_c3 + 0.00000000000038504) * dp_temp;
		dl_c3 = (dl_c3 - 0.0000000000097729);
		dl_c2 = 0.000000000000010405000 * dp_temp;
		dl_c2 = (dl_c2 - 0.0000000000025335) * dp_temp;
		dl_c2 = (dl_c2 + 0.00000000025974000) * dp_temp;
		dl_c2 = (dl_c2 - 0.000000017107000) * dp_temp;
		dl_c2 = dl_c2 + 0.00000031260000;

		dl_c1 = (-0.000000000061185000) * dp_temp;
		dl_c1 = (dl_c1 + 0.000000013621000);
		dl_c1 = dl_c1 * dp_temp;
		dl_c1 = dl_c1 + -0.0000008178800;
		dl_c1 = dl_c1 * dp_temp;
		dl_c1 = dl_c1 + 0.000068982000;
		dl_c1 = dl_c1 * dp_temp;
		dl_c1 = dl_c1 + 0.01535630000;

		dl_c0 = 0.0000000031464000 * dp_temp;
		dl_c0 = (dl_c0 + -0.0000014780000) * dp_temp;
		dl_c0 = (dl_c0 + 0.00033420000) * dp_temp;
		dl_c0 = (dl_c0 + -0.058085200000) * dp_temp;
		dl_c0 = (dl_c0 + 5.0371100) * dp_temp;
		dl_c0 = dl_c0 + 1402.3880;

		dl_cwtp = dl_c3 * dp_press + dl_c2;
		dl_cwtp = dl_cwtp * dp_press + dl_c1;
		dl_cwtp = dl_cwtp * dp_press + dl_c0;

		dl_a3 = -0.000000000000000338900 * dp_temp;
		dl_a3 = (dl_a3 + 0.000000000000006649) * dp_temp;
		dl_a3 = dl_a3 + 0.00000000000011;

		dl_a2 = 0.000000000000079880 * dp_temp;
		dl_a2 = (dl_a2 - 0.0000000000016002) * dp_temp;
		dl_a2 = (dl_a2 + 0.000000000091041000);
		dl_a2 = dl_a2 * dp_temp;
		dl_a2 = dl_a2 + -0.0000000039064000;

		dl_a1 = -0.000000000020122000 * dp_temp;
		dl_a1 = (dl_a1 + 0.000000001050700) * dp_temp;
		dl_a1 = (dl_a1 - 0.0000000064885) * dp_temp;
		dl_a1 = (dl_a1 - 0.0000012580000);
		dl_a1 = dl_a1 * dp_temp;
		dl_a1 = dl_a1 + 0.0000094742000;

		dl_a0 = -0.00000003210000 * dp_temp;
		dl_a0 = (dl_a0 + 0.0000020060000) * dp_temp;
		dl_a0 = (dl_a0 + 0.000071640000) * dp_temp;
		dl_a0 = (dl_a0 + -0.012620000);
		dl_a0 = dl_a0 * dp_temp;
		dl_a0 = dl_a0 + 1.389000000000;

		dl_srt = Math.sqrt(dp_sal);
		dl_atps = dl_a3 * dp_press + dl_a2;
		dl_atps = dl_atps * dp_press + dl_a1;
		dl_atps = dl_atps * dp_press + dl_a0;
		dl_atps = dl_atps * dp_sal;

		dl_btps = 0.000000017945000 * dp_temp;
		dl_btps = (dl_btps + 0.0000073637000) * dp_press;
		dl_btps = dl_btps - 0.000044200000 * dp_temp;
		dl_btps = dl_btps - 0.0192200000;
		// At zero pressure this reduces to -(0.01922 + 0.0000442·T) times salinity to the power
		// 1.5.
		dl_btps = dp_sal * dl_srt * dl_btps;

		dl_dtps = 0.0017270000 - 0.00000079836 * dp_press;
		dl_dtps = dp_sal * dp_sal * dl_dtps;

		// At temperature, pressure and salinity all 0, every term except dl_c0 vanishes, giving
		// 1402.388.
		dl_vitesse = dl_cwtp + dl_atps + dl_btps + dl_dtps;

		return dl_vitesse;
	}

	/**
	 * Divides the conductivity ratio by a pressure factor dl_rp and a temperature factor dl_rtemp
	 * to get dl_rt. It then evaluates a fifth-order polynomial in sqrt(dl_rt) whose coefficients
	 * shift with temperature through dl_ds.
	 */
	private Double computeSalinity(double dp_temp, double dp_press, double dp_conduct) {
		double dl_cno68, dl_r, dl_ds;
		double dl_a0, dl_a1, dl_a2, dl_a3, dl_a4, dl_a5;
		double dl_b0, dl_b1, dl_b2, dl_b3, dl_b4, dl_b5;
		double dl_rtemp, dl_cxp, dl_axt, dl_bxt, dl_d1, dl_d2, dl_d3, dl_d4;
		double dl_e1, dl_e2, dl_e3;
		double dl_c0, dl_c1, dl_c2, dl_c3, dl_c4, dl_rp, dl_rt, dl_salinite;

		double dl_srt;

		// Pour la conductivite a 42.914 mS.cm-1 , 35 PSU , 15degrees C ITS-68
		dl_cno68 = 42.914;

		// Rapport de conductivites
		dl_r = dp_conduct / dl_cno68;

		// Temperature ITS-68 * 1.00024 (conversion temperatures)
		dp_temp = dp_temp * 1.00024;

		// Dependance de la conductivite avec la temperature
		dl_c0 = 0.6766097;
		dl_c1 = 0.0200564;
		dl_c2 = 0.000110425900;
		dl_c3 = -0.00000069698000;
		dl_c4 = 0.0000000010031000;
		dl_rtemp = dl_c0 + dp_temp * (dl_c1 + dp_temp * (dl_c2 + dp_temp * (dl_c3 + dp_temp * dl_c4)));

		// Dependance de la conductivite avec la pression
		dl_e1 = 0.0000207;
		dl_e2 = -0.000000000637000;
		dl_e3 = 0.000000000000003989000;
		// With pressure 0.0 dl_cxp is 0, so dl_rp is exactly 1 and only the temperature factor
		// acts.
		dl_cxp = dp_press * (dl_e1 + dp_press * (dl_e2 + dp_press * dl_e3));

		// Dependance de la conductivite avec la temperature
		// et le delta de conductivite
		dl_d1 = 0.03426;
		dl_d2 = 0.00044640;
		dl_d3 = 0.42150;
		dl_d4 = -0.003107;
		dl_axt = dl_r * (dl_d4 * dp_temp + dl_d3);
		dl_bxt = 1.0 + dp_temp * (dl_d1 + dl_d2 * dp_temp);
		dl_rp = 1.0 + dl_cxp / (dl_axt + dl_bxt);

		// A negative conductivity makes dl_rt negative and dl_srt NaN, so salinity is NaN and
		// convert reports "-1.0".
		dl_rt = dl_r / (dl_rp * dl_rtemp);
		dl_srt = Math.sqrt(dl_rt);

		// dl_ds is 0 at a scaled temperature of 15, where the b terms drop out; with dl_rt = 1 the
		// a coefficients then sum to 35.0.
		dl_ds = (dp_temp - 15.0) / (1.0 + 0.0162 * (dp_temp - 15.0));

		dl_a0 = 0.0080;
		dl_a1 = -0.1692;
		dl_a2 = 25.3851;
		dl_a3 = 14.0941;
		dl_a4 = -7.0261;
		dl_a5 = 2.7081;

		dl_b0 = 0.0005;
		dl_b1 = -0.0056;
		dl_b2 = -0.0066;
		dl_b3 = -0.0375;
		dl_b4 = 0.0636;
		dl_b5 = -0.0144;

		// Salinite
		dl_salinite = (dl_b5 * dl_ds + dl_a5) * dl_rt * dl_rt * dl_srt + (dl_b4 * dl_ds + dl_a4) * dl_rt * dl_rt + (dl_b3 * dl_ds + dl_a3) * dl_rt * dl_srt + (dl_b2 * dl_ds + dl_a2) * dl_rt + (dl_b1 * dl_ds + dl_a1) * dl_srt + (dl_b0 * dl_ds + dl_a0);

		return dl_salinite;
	}
}
