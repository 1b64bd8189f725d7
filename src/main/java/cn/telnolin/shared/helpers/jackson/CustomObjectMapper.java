/*
 * Configures a Jackson 1.x ObjectMapper for the application. Every constructor chains to the
 * five-argument one, which lets the superclass build the mapper and then applies shared settings.
 * Serialization and deserialization both use the configuration center's default date format, and
 * incoming JSON may carry properties that have no matching field.
 */
package cn.telnolin.shared.helpers.jackson;

import cn.telnolin.framework.core.ApplicationWithCenterHub;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializerProvider;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.SerializerProvider;

public class CustomObjectMapper extends ObjectMapper
{
	public CustomObjectMapper()
	{
		this(null, null, null);
	}

	public CustomObjectMapper(JsonFactory jf, SerializerProvider sp, DeserializerProvider dp)
	{
		this(jf, sp, dp, null, null);
	}

	public CustomObjectMapper(JsonFactory jf, SerializerProvider sp, DeserializerProvider dp, SerializationConfig sconfig, DeserializationConfig dconfig)
	{
		super(jf, sp, dp, sconfig, dconfig);

		initialPredefinedFeatures();
	}

	private void initialPredefinedFeatures()
	{
		SerializationConfig sconfig = getSerializationConfig();
		sconfig.setDateFormat(ApplicationWithCenterHub.getInstance().getConfigurationCenter().getDefaultDateFormat());

		DeserializationConfig dconfig = getDeserializationConfig();
		// Without this, a payload with an extra field would make deserialization throw.
		dconfig.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		dconfig.setDateFormat(ApplicationWithCenterHub.getInstance().getConfigurationCenter().getDefaultDateFormat());
	}
}
