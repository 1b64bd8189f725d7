package cn.telnolin.shared.activities.process.basiclayout;

/**
 * Id of the ViewGroup in the pattern that receives the header part.
 */
public interface IBasicHeaderDefinition {
    // containers used mainly
    int getHeaderContainerId();
}
