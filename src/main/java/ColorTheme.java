/**
 * Holds the shared theme colours as static fields, so constructing a ColorTheme changes them for
 * every reader, such as TitleOverlay. The constructor either restores the defaults or derives
 * accent and secondary from the default primary by HSV shifts. It then moves both by how far the
 * new primary differs from the default in each HSV component. adjustColor converts through
 * rgbToHsv, shifts one component, converts back and keeps alpha.
 */
public final class ColorTheme
{
	public static int primary = 0xBF610151;
	public static int secondary = 0xBF7D0169;
	public static int accent = 0xFF84C1;
	public static int border = 0xE81E1E1E;
	public static int variant = 0;
	
	public ColorTheme(int newPrimary)
	{
		variant = 0;
		border = 0xE81E1E1E;
		primary = 0xBF610151;
		
		if (newPrimary != 0)
		{
			accent = adjustColor(primary, 0, 20f); 		// Сдвиг оттенка
			accent = adjustColor(accent, 1, -0.5f); 	// Изменение насыщенности
			accent = adjustColor(accent, 2, 0.6f); 	// Изменение яркости

			// Цвет фигуры под текстом
			secondary = adjustColor(primary, 2, -0.10f);

			// Применить ту же разницу
			for (int idx = 0; idx <= 2; idx += 1)
			{
				float diff = getHsvComponent(newPrimary, idx) - getHsvComponent(primary, idx);
				// Differences within 0.05 are skipped. Hue differences are in degrees, so nearly
				// any hue change applies, while saturation and value use the 0 to 1 scale.
				if (diff > -0.05 && diff < 0.05) continue;
				accent = adjustColor(accent, idx, diff);
				secondary = adjustColor(secondary, idx, diff);
			}
			primary = newPrimary;
		}
		else
		{
			secondary = 0xBF7D0169;
			accent = 0xFF84C1;
		}
	}
	
	private static int adjustColor(int color, int index, float value)
    {
        float[] hsv = new float[3];
        
		int alpha = color >>> 24;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
		
        hsv = rgbToHsv(r, g, b, hsv);
		// Hue wraps above 360, so 350 + 20 gives 10. Saturation or value above 1 loses 1, so 0.6 +
		// 0.6 gives 0.2, and a value below 0 is mirrored, so -0.2 gives 0.2.
		hsv[index] += value;
		if (index == 0)
        {
            while (hsv[0] > 360) 
                hsv[0] -= 360;
        }
        else if (hsv[index] > 1)
            hsv[index] = hsv[index] - 1;
        else if (hsv[index] < 0) 
            hsv[index] = -hsv[index];
		
		color = alpha << 24;
		
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];
        float r1 = 0, g1 = 0, b1 = 0;

        // A grey from rgbToHsv has saturation 0 and hue -1, and it maps to equal channels of the
        // value.
        if (s == 0 && h == -1)
        {
            int grey = (int)(v * 255);
            return color | (grey << 16) | (grey << 8) | grey;
        }
        // The hue picks one of six 60-degree sectors, and f is the position within it; for h = 90,
        // i is 1 and f is 0.5.
        int i = (int)((h / 60) % 6);
        float f = (h / 60) - (float)Math.floor(h / 60);
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - s * (1 - f));

        switch (i)
        {
            case 0: 
                r1 = v; g1 = t; b1 = p; 
                break;
            case 1: 
                r1 = q; g1 = v; b1 = p; 
                break;
            case 2: 
                r1 = p; g1 = v; b1 = t; 
                break;
            case 3: 
                r1 = p; g1 = q; b1 = v; 
                break;
            case 4: 
                r1 = t; g1 = p; b1 = v; 
                break;
            case 5: 
                r1 = v; g1 = p; b1 = q; 
                break;
        }

        return color | ((int)(r1 * 255) << 16) | ((int)(g1 * 255) << 8) | (int)(b1 * 255);
    }
	
	private static float[] rgbToHsv(int r, int g, int b, float[] hsv) 
	{
		float R, G, B, delta, min;
		if (hsv == null) 
			hsv = new float[3];
		R = r / 255.0f;
		G = g / 255.0f;
		B = b / 255.0f;
		float maxValue = R > G ? R : G;
		if (B > maxValue) 
			maxValue = B;
		min = R < G ? R : G;
		if (B < min) 
			min = B;
		delta = maxValue - min;
		float h = 0;
		if (maxValue == min)
			h = 0;
		// The hue tests are separate ifs, so when two channels tie for the maximum the later test
		// wins.
		if (maxValue == R && G >= B)
			h = 60.0f * ((G - B) / delta);
		if (maxValue == R && G < B) 
			h = 60.0f * ((G - B) / delta) + 360.0f;
		if (maxValue == G) 
			h = 60.0f * ((B - R) / delta) + 120.0f;
		if (maxValue == B) 
			h = 60.0f * ((R - G) / delta) + 240.0f;
		float s;
		if (maxValue == 0)
			s = 0;
		else
			s = (delta / maxValue);

		float v = maxValue;

		// A grey has delta 0, so its hue is replaced by -1, which adjustColor reads as having no
		// hue.
		if (s == 0)
			h = -1;
		hsv[0] = h;
		hsv[1] = s;
		hsv[2] = v;
		return hsv;
	}
	
	private static float getHsvComponent(int color, int index)
	{
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		
		float[] hsv = new float[3];
		hsv = rgbToHsv(r, g, b, hsv);
		
		return hsv[index];
	}
}
