package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.net.URL;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.format.MatchStrength;
import org.codehaus.jackson.util.BufferRecycler;

/**
 * Builds JSON parsers and generators and holds the settings they share: feature bitmasks,
 * decorators, codec and root symbol tables. Feature bits are passed as plain ints when each
 * instance is created, so later changes only affect instances created afterwards.
 */
public class JsonStreamFactory
    implements SchemaProvider
{
    /**
     * Name used to identify JSON format.
     * (and returned by {@link #formatName()}
     */
    public final static String FORMAT_NAME = "JSON";

    /**
     * Bitfield (set of flags) of all parser features that are enabled by default.
     */
    final static int DEFAULT_PARSER_FEATURES = JsonParser.Feature.collectDefaults();

    /**
     * Bitfield (set of flags) of all generator features that are enabled by default.
     */
    final static int DEFAULT_GENERATOR_FEATURES = JsonGenerator.Feature.collectDefaults();

    /*
    /**********************************************************
    /* Helper objects for data input/output
    /**********************************************************
     */

    /**
     * Root symbol tables handed to the parsers this factory creates.
     */
    protected CharSymbolTable _rootCharSymbols = CharSymbolTable.createRoot();

    /**
     * Root table for byte-based parsers; the byte parser bootstrap receives both this and the char
     * root.
     */
    protected ByteSymbolTable _rootByteSymbols = ByteSymbolTable.createRoot();

    /**
     * One buffer recycler per thread, held softly.
     */
    protected final static ThreadLocal<SoftReference<BufferRecycler>> _recyclerRef
	    = new ThreadLocal<SoftReference<BufferRecycler>>();

    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    protected int _parserFeatures = DEFAULT_PARSER_FEATURES;

    /**
     * Copied into each generator at creation time, like the parser bitmask above.
     */
    protected int _generatorFeatures = DEFAULT_GENERATOR_FEATURES;
   
    /**
     * Handed to every generator this factory creates, if set.
     */
    protected OutputCodec _codec;
    
    /**
     * Passed to every parser and generator; it stays null when the no-argument constructor is
     * used.
     */
    protected IOContextFactory _ioContextFactory;
     
    /*
    /**********************************************************
    /* Decorators for creation of JsonGenerators and JsonParsers
    /**********************************************************
     */

    /**
     * Object that can decorate input sources (json streams)
     */
    protected InputWrapper _inputDecorator;

    /**
     * Object that can decorate output target (json streams)
     */
    protected OutputWrapper _outputDecorator;    
    
    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public JsonStreamFactory(IOContextFactory ctxt) {
    	// A null factory is accepted here and is passed on as is.
    	_ioContextFactory = ctxt;
    }
    
    public JsonStreamFactory() {
    	// No context factory; parsers and generators receive null.
    	this(null);
    }
    
    /**
     * Returns {@link #FORMAT_NAME} for this class itself, null for subclasses.
     */
    public String formatName() { return (getClass() == JsonStreamFactory.class) ? FORMAT_NAME : null; }
    
    /*
    /**********************************************************
    /* Introspection
    /**********************************************************
     */
    
    /**
     * Checks whether the input looks like JSON; subclasses get null.
     */
    public MatchStrength detectFormat(FormatProbeInput input) throws IOException
    {
        // This is an exact class comparison, not instanceof, so a subclass that reads another
        // format does not claim JSON input unless it overrides this.
        if (getClass() == JsonStreamFactory.class) {
            return matchFormat(input);
        }
        return null;
    }

    protected MatchStrength matchFormat(FormatProbeInput input) throws IOException
    {
        // This is protected rather than inlined, so subclasses can still call the JSON probe even
        // though detectFormat returns null for them.
        return ByteParserBootstrap.matchJsonFormat(input);
    }
    
    @Override
    public Schema createSchema() {
    	// The schema is always looked up for the UTF-8 generator class, whatever encoding a
    	// generator is later created with.
    	return SchemaLookup.forClass(Utf8JsonGenerator.class);
    }
    
    /*
    /**********************************************************
    /* Configuration, parser feature access
    /**********************************************************
     */

    public final JsonStreamFactory configureParserFeature(JsonParser.Feature feature, boolean state)
    {
        // Routing through enable/disable means overrides of those two methods also take effect
        // here, even though this method is final.
        if (state){
	    	enableParserFeature(feature);
		}else{
	    	disableParserFeature(feature);
		}
		return this;
    }

    public JsonStreamFactory enableParserFeature(JsonParser.Feature feature){
    	// The OR sets only this feature's bit and leaves the others as they were.
    	_parserFeatures |= feature.getMask();
    	return this;
    }
	    
    public JsonStreamFactory disableParserFeature(JsonParser.Feature feature){
    	// ANDing with the inverted mask clears just this bit; for example 0b0110 with mask 0b0100
    	// gives 0b0010.
    	_parserFeatures &= ~feature.getMask();
    	return this;
    }
    
    public final boolean isParserFeatureEnabled(JsonParser.Feature feature) {
    	// Any nonzero result means the bit is set; this assumes each feature mask has a single
    	// bit.
    	return (_parserFeatures & feature.getMask()) != 0;
    }

    public final void turnOnParserFeature(JsonParser.Feature feature) {
    	enableParserFeature(feature);
    }

    public final void turnOffParserFeature(JsonParser.Feature feature) {
    	disableParserFeature(feature);
    }
    
    public final void setParserFeature(JsonParser.Feature feature, boolean state) {
    	configureParserFeature(feature, state);
    }

    public final boolean hasParserFeature(JsonParser.Feature cf) {
        return isParserFeatureEnabled(cf);
    }

    // // // Parsers: decorators

    public InputWrapper getInputDecorator() {
        return _inputDecorator;
    }
    
    /**
     * Passing null removes decoration. The decorator is read on each createParser call, so it only
     * applies to parsers created afterwards.
     */
    public JsonStreamFactory setInputDecorator(InputWrapper d) {
        _inputDecorator = d;
        return this;
    }

    // // // Generator features

    public final JsonStreamFactory configureGeneratorFeature(JsonGenerator.Feature feature, boolean state)
    {
        // Like the parser variant, this delegates so overridden enable/disable methods are
        // honoured.
        if (state) {
        	enableGeneratorFeature(feature);
    	}else{
        	disableGeneratorFeature(feature);   	
    	}
    	
    	return this;
    }
    
    public JsonStreamFactory enableGeneratorFeature(JsonGenerator.Feature feature){
    	// Sets only this feature's bit.
    	_generatorFeatures |= feature.getMask();
    	return this;
    }
    
    public JsonStreamFactory disableGeneratorFeature(JsonGenerator.Feature feature){
    	// Clears only this feature's bit; the other generator features are kept.
    	_generatorFeatures &= ~feature.getMask();
    	return this;
    }

    public final boolean isGeneratorFeatureEnabled(JsonGenerator.Feature f) {
    	return (_generatorFeatures & f.getMask()) != 0;
    }

    /**
     * @deprecated Use {@link #enableGeneratorFeature} instead
     */
    @Deprecated
    public final void turnOnGeneratorFeature(JsonGenerator.Feature feature) {
    	enableGeneratorFeature(feature);
    }

    /**
     * @deprecated Use {@link #disableGeneratorFeature} instead
     */
    @Deprecated
    public final void turnOffGeneratorFeature(JsonGenerator.Feature feature) {
    	disableGeneratorFeature(feature);
    }

    /**
     * @deprecated Use {@link #configureGeneratorFeature} instead
     */
    @Deprecated
    public final void setGeneratorFeature(JsonGenerator.Feature feature, boolean state) {
    	configureGeneratorFeature(feature, state);
    }

    /**
     * @deprecated Use {@link #isGeneratorFeatureEnabled} instead
     */
    @Deprecated
    public final boolean hasGeneratorFeature(JsonGenerator.Feature f) {
    	return isGeneratorFeatureEnabled(f);
    }

    public OutputCodec getCodec() { return _codec; }
    
    public JsonStreamFactory setCodec(OutputCodec oc) {
    	// When null, generators are created without setCodec being called at all.
    	_codec = oc;
    	return this;
    }

    public OutputWrapper getOutputDecorator() {
        return _outputDecorator;
    }
    
    /**
     * Passing null removes decoration for generators created afterwards.
     */
    public JsonStreamFactory setOutputDecorator(OutputWrapper d) {
        _outputDecorator = d;
        return this;
    }
    
    /*
    /**********************************************************
    /* Configuration, factory features
    /**********************************************************
     */
    
    /**
     * Method for associating a {@link IOContextFactory} instance
     * to be used with both parsers and generators produced by this factory.
     */
    public JsonStreamFactory setIOContextFactory(IOContextFactory f) { _ioContextFactory = f; return this; } 
    
    public IOContextFactory getIOContextFactory() { return _ioContextFactory; }

    /*
    /**********************************************************
    /* Parser factories, traditional (blocking) I/O sources
    /**********************************************************
     */

    /**
     * Method for constructing JSON parser instance to parse
     * contents of specified file.
     *
     * @param f File that contains JSON content to parse
     */
    public JsonParser createParser(File f) throws IOException, JsonParseException
    {
        // true, since we create InputStream from File
    	StreamContext ctxt = createIOContext(f, true);
    	// The context is marked as resource-managed because this method opens the stream itself,
    	// not the caller.
    	InputStream in = new FileInputStream(f);
    	// A decorator may replace the stream, but the context still records the File as its
    	// source.
    	return createParserInstance(_inputDecorator != null ? _inputDecorator.wrapStream(ctxt, in) : in, ctxt);
    }

    /**
     * Method for constructing JSON parser instance to parse
     * contents accessed via specified resource.
     *
     * @param url Resource to read JSON content from
     */
    public JsonParser createParser(URL url) throws IOException, JsonParseException
    {
        // true, since we create InputStream from URL
    	StreamContext ctxt = createIOContext(url, true);
    	// Local file URLs are opened directly; see openURLStream.
    	InputStream in = openURLStream(url);
    	return createParserInstance(_inputDecorator != null ? _inputDecorator.wrapStream(ctxt, in) : in, ctxt);
    }

    /**
     * Method for constructing JSON parser instance to parse
     * the contents accessed via specified input stream.
     * 
     * @param in InputStream to use for reading JSON content to parse
     */
    public JsonParser createParser(InputStream in) throws IOException, JsonParseException
    {
        // false -> we do NOT own InputStream (did not create it)
    	StreamContext ctxt = createIOContext(in, false);
    	// The caller keeps ownership of the stream, so the context is not marked as managed.
    	return createParserInstance(_inputDecorator != null ? _inputDecorator.wrapStream(ctxt, in) : in, ctxt);
    }
    
    /**
     * Method for constructing parser for parsing
     * the contents accessed via specified Reader.
     * 
     * @param r Reader to use for reading JSON content to parse
     */
    public JsonParser createParser(Reader r) throws IOException, JsonParseException
    {
        // false -> we do NOT own Reader (did not create it)
    	StreamContext ctxt = createIOContext(r, false);
    	// The Reader is caller-owned as well; any decoration wraps it after the context is
    	// created.
    	return createParserInstance(_inputDecorator != null ? _inputDecorator.wrapReader(ctxt, r) : r, ctxt);
    }

    /**
     * Method for constructing parser for parsing
     * the contents of given byte array.
     * 
     * @param data Input content to parse
     */
    public JsonParser createParser(byte[] data) throws IOException, JsonParseException
    {
        final StreamContext ctxt = createIOContext(data, true);
        if (_inputDecorator != null) {
            // The decorator may return null to decline. In that case the array is parsed directly
            // instead of through a stream.
            InputStream in = _inputDecorator.wrapBytes(ctxt, data, 0, data.length);
            if (in != null) {
            	return createParserInstance(in, ctxt);
            }
        }
        // The whole array is parsed; an empty array gives a length of 0.
        return createParserInstance(data, 0, data.length, ctxt);
    }

    /**
     * Method for constructing parser for parsing
     * the contents of given byte array.
     *
     * @param data Buffer that contains data to parse
     * @param offset Offset of the first data byte within buffer
     * @param len Length of contents to parse within buffer
     */
    public JsonParser createParser(byte[] data, int offset, int len) throws IOException, JsonParseException
    {
        final StreamContext ctxt = createIOContext(data, true);
        if (_inputDecorator != null) {
            // Offset and length go unchecked to the decorator or to the parser.
            InputStream in = _inputDecorator.wrapBytes(ctxt, data, offset, len);
            if (in != null) {
            	return createParserInstance(in, ctxt);
            }
        }
        return createParserInstance(data, offset, len, ctxt);
    }
    
    /**
     * Method for constructing parser for parsing
     * the contents of given String.
     *
     * @param content Input content to parse
     */
    public JsonParser createParser(String content) throws IOException, JsonParseException
    {
        // The StringReader is created here, so the context is marked as managed and records the
        // undecorated reader as its source.
        Reader r = new StringReader(content);
        final StreamContext ctxt = createIOContext(r, true);
        if (_inputDecorator != null) {
              r = _inputDecorator.wrapReader(ctxt, r);
        }
        return createParserInstance(r, ctxt);
    }

    /*
    /**********************************************************
    /* Generator factories, traditional (blocking) I/O targets
    /**********************************************************
     */

    /**
     * Method for constructing JSON generator for writing JSON content
     * using specified output stream and encoding.
     *
     * @param out OutputStream to use for writing JSON content 
     * @param enc Character encoding to use
     */    
    public JsonGenerator createGenerator(OutputStream out, JsonEncoding enc) throws IOException
    {
        // false -> we won't manage the stream unless explicitly directed to
        final StreamContext ctxt = createIOContext(out, false);
       // The encoding is stored on the context before the branch, so both the byte path and the
       // Writer path carry it.
       ctxt.setEncoding(enc);
        // UTF-8 goes straight to the byte-based generator. Every other encoding goes through a
        // Writer and the char-based generator.
        if (enc == JsonEncoding.UTF8) {
        	return createGeneratorInstance(_outputDecorator != null ?
        			_outputDecorator.wrapStream(ctxt, out) : out, ctxt);
        }
        // Only non-UTF-8 encodings reach this line, so createWriter's UTF-8 branch is not used
        // from here.
        Writer w = createWriter(out, enc, ctxt);
        return createGeneratorInstance(_outputDecorator != null ?
        		_outputDecorator.wrapWriter(ctxt, w) : w, ctxt);
    }

    /**
     * Method for constructing JSON generator for writing JSON content
     * to specified Writer.
     * 
     * @param out Writer to use for writing JSON content 
     */
    public JsonGenerator createGenerator(Writer out) throws IOException
    {
    	// The Writer stays caller-owned, and no encoding is recorded on the context.
    	StreamContext ctxt = createIOContext(out, false);
        return createGeneratorInstance(_outputDecorator != null ? _outputDecorator.wrapWriter(ctxt, out) : out, ctxt);
    }

    /**
     * Method for constructing JSON generator for writing JSON content
     * using specified output stream.
     * Encoding to use will be {@link JsonEncoding#UTF8}
     */    
    public JsonGenerator createGenerator(OutputStream out) throws IOException {
    	// Takes the direct UTF-8 byte-generator path.
    	return createGenerator(out, JsonEncoding.UTF8);
    }

    /**
     * Method for constructing generator for writing content using specified
     * File as the destination
     */
    public JsonGenerator createGenerator(File f, JsonEncoding enc) throws IOException
    {
        // The file stream is opened here, so the context below is marked as managed.
        OutputStream out = new FileOutputStream(f);
        // true -> yes, we have to manage the stream since we created it
        StreamContext ctxt = createIOContext(out, true);
       ctxt.setEncoding(enc);
        // Same split as the stream variant: UTF-8 writes bytes directly, other encodings go
        // through a Writer.
        if (enc == JsonEncoding.UTF8) {
        	return createGeneratorInstance(_outputDecorator != null ? _outputDecorator.wrapStream(ctxt, out) : out, ctxt);
        }
       Writer w = createWriter(out, enc, ctxt);
        return createGeneratorInstance(_outputDecorator != null ? _outputDecorator.wrapWriter(ctxt, w) : w, ctxt);
    }
    
    /*
    /**********************************************************
    /* Internal factory methods, parser instances
    /**********************************************************
     */

    /**
     * Overridable factory method for actually creating the parser instance
     * 
     * @param in Input source to use
     */
    protected JsonParser createParserInstance(InputStream in, StreamContext ctxt)
        throws IOException, JsonParseException
    {
        // Both root tables are passed, since the bootstrap builds the concrete parser.
        return new ByteParserBootstrap(ctxt,in)
            .buildParser(_parserFeatures, _ioContextFactory,  
            		_rootByteSymbols, _rootCharSymbols);                  
    }
    
    /**
     * Overridable factory method for actually creating the parser instance
     * 
     * @param r Reader to use
     */
    protected JsonParser createParserInstance(Reader r, StreamContext ctxt)
        throws IOException, JsonParseException
    {
        // Each Reader parser gets its own child of the char root. The canonicalize and intern
        // flags are read now, so toggling them later does not change this parser's table.
        return new ReaderJsonParser(ctxt, _parserFeatures, r, _ioContextFactory, 
        		_rootCharSymbols.makeChild(isParserFeatureEnabled(JsonParser.Feature.CANONICALIZE_FIELD_NAMES),
        				isParserFeatureEnabled(JsonParser.Feature.INTERN_FIELD_NAMES)));
    }

    /**
     * Overridable factory method for actually creating the parser instance
     * with content given as a byte array.
     * 
     * @param data Input source to use
     * @param offset Offset of the first data byte to process
     * @param len Length of data to process
     */
    protected JsonParser createParserInstance(byte[] data, int offset, int len, StreamContext ctxt)
        throws IOException, JsonParseException
    {
        // Same as the stream path, but over the given slice of the array.
        return new ByteParserBootstrap(ctxt, data, offset, len)
            .buildParser(_parserFeatures, _ioContextFactory, _rootByteSymbols, _rootCharSymbols);	
    }
    
    /*
    /**********************************************************
    /* Internal factory methods, generator instances
    /**********************************************************
     */

    /**
     * Overridable factory method for actually creating the generator instance
     * 
     * @param out Writer to use
     */
    protected JsonGenerator createGeneratorInstance(Writer out, StreamContext ctxt)
        throws IOException
    {
    	// Features are passed by value, so this generator keeps the bits that were set at the time
    	// of creation.
    	WriterJsonGenerator gen = new WriterJsonGenerator(ctxt, _generatorFeatures, _ioContextFactory, out);
    	// some overrides
        if (_codec != null) {
        	// The codec is only applied when one is configured.
        	gen.setCodec(_codec);
        }
        return gen;
    }

    /**
     * Overridable factory method for actually creating the generator instance.
     * 
     * @param out OutputStream to use
     */
    protected JsonGenerator createGeneratorInstance(OutputStream out, StreamContext ctxt)
        throws IOException
    {
    	// Byte-based generator, used only for UTF-8 output.
    	Utf8JsonGenerator gen = new Utf8JsonGenerator(ctxt, _generatorFeatures, _ioContextFactory, out);
    	// some overrides
    	if (_codec != null) {
        	gen.setCodec(_codec);
        }
        return gen;
    }

    /*
    /**********************************************************
    /* Internal factory methods, other
    /**********************************************************
     */
    
    /**
     * Overridable factory method for constructing {@link Writer}
     * to use for serialization.
     * 
     * @param out OutputStream to write to
     * @param enc Encoding used
     * @param ctxt Object context to use
     */
    protected Writer createWriter(OutputStream out, JsonEncoding enc, StreamContext ctxt)
        throws IOException
    {
        // UTF-8 uses its own writer instead of OutputStreamWriter.
        if (enc == JsonEncoding.UTF8) { // UTF-8 gets its own writer
            return new Utf8StreamWriter(ctxt, out);
        }

        // An encoding name that Java does not support makes this throw
        // UnsupportedEncodingException, which is an IOException.
        return new OutputStreamWriter(out, enc.getJavaName());
    }

    /**
     * Overridable factory method for constructing {@link StreamContext} instance
     * to pass to factories for parsers and generators.
     * 
     * @param srcRef Reference to source for this parser
     */
    protected StreamContext createIOContext(Object srcRef, boolean resourceManaged)
    {
        // Every context shares the buffer recycler of the calling thread.
        return new StreamContext(getBufferRecycler(), srcRef, resourceManaged);
    }
    
    /**
     * Each thread has its own recycler, so reusing buffers needs no locking. It is held softly so
     * the GC can reclaim it under memory pressure, and it is rebuilt on demand.
     */
    public BufferRecycler getBufferRecycler() {
		SoftReference<BufferRecycler> ref = _recyclerRef.get();
		// The reference is null on a thread's first call and can be cleared after a collection;
		// both cases lead to a new recycler.
		BufferRecycler br = (ref == null) ? null : ref.get();

		if (br == null) {
			br = new BufferRecycler();
			// Replaces a cleared reference as well as a missing one.
			_recyclerRef.set(new SoftReference<BufferRecycler>(br));
		}
		return br;
	}

    /**
     * @param url Input source to use
     * 
     * @return InputStream to use for reading content
     */
    protected InputStream openURLStream(URL url)
    	throws IOException
    {
    	// A file URL without a host is opened as a local path. File URLs with a host, and all
    	// other protocols, use openStream.
    	if ("file".equals(url.getProtocol())) {
    		String host = url.getHost();
    		if (host == null || host.length() == 0){
    			return new FileInputStream(url.getPath());
    		}
    	}
    	return url.openStream();
    }

}
