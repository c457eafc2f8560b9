package com.QuariDex.MagicCamera.photo.corephoto.collage.gltools;

/**
 * GLSL pieces the filters assemble their programs from. Placeholders are GLSL comments, so one
 * left unreplaced still compiles.
 */
public final class ShaderSnippets {

    /** Replaced with the concatenated helper functions of the options. */
    public static final String overlayUniforms = "//@@HELPERS@@\n";

    /** Replaced with the concatenated main-body code of the options. */
    public static final String overlayBlendCode = "//@@SHADER_CODE@@\n";

    /** Replaced in the camera shaders with the code that declares coordX and coordY. */
    public static final String coordPlaceholder = "//@@COORDS@@\n";

    /** Replaced inside the blur loop with coordX/coordY offset by diffH/diffV. */
    public static final String coordPlaceholderLine = "//@@COORD_LINE@@\n";

    /**
     * Declarations every template shares. The templates declare textureCoordinate and
     * inputImageTexture before it; camMode is 0 for images, 1 for the back and 2 for the front
     * camera, and fxCoord gives the source coordinate of the current fragment.
     */
    public static final String commonHeader = "" +
            "uniform sampler2D inputImageTexture1;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform sampler2D inputImageTexture4;\n" +
            "uniform sampler2D inputImageTexture5;\n" +
            "uniform sampler2D inputImageTexture6;\n" +
            "uniform sampler2D inputImageTexture7;\n" +
            "uniform float sX;\n" +
            "uniform float sY;\n" +
            "uniform float fW;\n" +
            "uniform float fH;\n" +
            "uniform float camMode;\n" +
            "vec3 texel;\n" +
            "float alpha;\n" +
            "vec2 fxCoord(){\n" +
            " vec2 tc = textureCoordinate;\n" +
            " if(camMode < 0.5) return vec2(sX + tc.s*fW, sY + tc.t*fH);\n" +
            " if(camMode < 1.5) return vec2(sY + tc.t*fH, 1.0 - sX - tc.s*fW);\n" +
            " return vec2(1.0 - sY - tc.t*fH, 1.0 - sX - tc.s*fW);\n" +
            "}\n";

    /** Back camera: the frame is rotated by 90 degrees. */
    public static final String normalCoordsCode = "" +
            "float coordY = 1.0 - sX - textureCoordinate.s*fW;\n" +
            "float coordX = sY + textureCoordinate.t*fH;\n";

    /** Front camera: rotated and mirrored. */
    public static final String rotatedCoordsCode = "" +
            "float coordY = 1.0 - sX - textureCoordinate.s*fW;\n" +
            "float coordX = 1.0 - sY - textureCoordinate.t*fH;\n";

    /**
     * 5x5 separable Gaussian around the current fragment; the shader declares deltaH, deltaV and
     * kernel[5] before it.
     */
    public static final String helperFunctions = "" +
            "vec3 blurPixel(){\n" +
            " kernel[0]=0.0625; kernel[1]=0.25; kernel[2]=0.375; kernel[3]=0.25; kernel[4]=0.0625;\n" +
            " vec3 sum = vec3(0.0);\n" +
            " for(int i=0; i<5; i++){\n" +
            "  for(int j=0; j<5; j++){\n" +
            "   float diffH = float(i-2)*deltaH;\n" +
            "   float diffV = float(j-2)*deltaV;\n" +
            coordPlaceholderLine +
            "   sum += texture2D(inputImageTexture, vec2(coordX, coordY)).rgb*kernel[i]*kernel[j];\n" +
            "  }\n" +
            " }\n" +
            " return sum;\n" +
            "}\n";

    /** Only vPosition is fed; t is 0 at the top so uploaded bitmaps appear upright. */
    public static final String defaultVertexShader = "" +
            "attribute vec4 vPosition;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            " gl_Position = uMVPMatrix*vPosition;\n" +
            " textureCoordinate = vec2((vPosition.x+1.0)*0.5, (1.0-vPosition.y)*0.5);\n" +
            "}\n";

    /**
     * sX, sY, fW and fH pick the part of the texture that is drawn. With sX 0.289 and fW 0.422, s
     * from 0 to 1 reads 0.289 to 0.711, the centred crop. texel and alpha are globals from
     * commonHeader, so the option code can change them before gl_FragColor is written.
     * textureCoordinate must be declared before commonHeader, because fxCoord reads it.
     * fileFragmentShader finds the coordX line by its exact text; if that text changes, the
     * replace matches nothing and the file shader is no longer mirrored.
     */
    public static final String defaultFragmentShader = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            commonHeader +
            overlayUniforms +
            "void main(){\n" +
            " float coordX = sX + textureCoordinate.s*fW;\n" +
            " float coordY = sY + textureCoordinate.t*fH;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            " alpha = texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n" +
            overlayBlendCode +
            " gl_FragColor = vec4(texel, alpha);\n" +
            "}\n";

    /** As the default one with s mirrored, which completes the flip of FileImageLayer. */
    public static final String fileFragmentShader = defaultFragmentShader
            .replace("float coordX = sX + textureCoordinate.s*fW;",
                    "float coordX = sX + (1.0-textureCoordinate.s)*fW;");

    /** Camera template of TimeFilter. */
    public static final String timeTemplate = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "uniform float iGlobalTime;\n" +
            commonHeader +
            overlayUniforms +
            "void main(){\n" +
            coordPlaceholder +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            " alpha = 1.0;\n" +
            overlayBlendCode +
            " gl_FragColor = vec4(texel, alpha);\n" +
            "}\n";

    /** Neutral at brightness, saturation and contrast 1. */
    public static final String colorFunction = "" +
            "vec3 doContrastSaturationBrightness(vec3 c, float brt, float sat, float con){\n" +
            " vec3 b = c*brt;\n" +
            " vec3 i = vec3(dot(b, vec3(0.2125, 0.7154, 0.0721)));\n" +
            " vec3 s = mix(i, b, sat);\n" +
            " return mix(vec3(0.5), s, con);\n" +
            "}\n";

    /** Shifts of -1..1 per channel, neutral at 0. */
    public static final String balanceFunction = "" +
            "vec3 doColorBalance(vec3 c, float r, float g, float b){\n" +
            " return clamp(c + vec3(r, g, b)*0.3, 0.0, 1.0);\n" +
            "}\n";

    /** Strength 0..1, neutral at 0. */
    public static final String vignetteFunction = "" +
            "vec3 doVignette(vec3 c, float v){\n" +
            " float d = distance(textureCoordinate, vec2(0.5))*1.4142;\n" +
            " return c*(1.0 - v*smoothstep(0.3, 1.0, d));\n" +
            "}\n";

    /**
     * Holds only constants and is never instantiated.
     */
    private ShaderSnippets() {
    }
}
